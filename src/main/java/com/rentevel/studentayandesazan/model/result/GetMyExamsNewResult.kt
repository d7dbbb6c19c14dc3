/*
 * Wraps a JSON exam listing made of a Count beside an ExamList array of entries, all bound by Gson
 * through SerializedName keys and left null when a key is missing.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetMyExamsNewResult {
    @SerializedName("Count")
    val count: Int? = null

    @SerializedName("ExamList")
    val examList: ArrayList<ExamList>? = null

    /**
     * Implements Serializable while the wrapper does not, so a single entry can go through Java
     * serialization apart from the list response.
     */
    class ExamList : Serializable {
        @SerializedName("ExamCode")
        val examCode: Int? = null

        @SerializedName("ExamDateString")
        val examDateString: String? = null

        @SerializedName("ExamName")
        val examName: String? = null

        @SerializedName("Id")
        val id: String? = null

        @SerializedName("QuestionNumbers")
        val questionNumbers: Int? = null

        @SerializedName("Time")
        val time: Int? = null

        @SerializedName("TimeEnd")
        val timeEnd: String? = null

        @SerializedName("TimeStart")
        val timeStart: String? = null
    }
}
