/*
 * Maps an exam list from JSON through Gson: a Count and the ExamList entries, all nullable and
 * null until parsed.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class GetExamsResult {

    @SerializedName("Count")
    var count: Int? = null

    @SerializedName("ExamList")
    var examList: ArrayList<GetExam>? = null

    class GetExam {

        @SerializedName("SendCount")
        var sendCount: Int? = null

        @SerializedName("CorrectNumber")
        var correctNumber: Int? = null

        /**
         * ExamCode is a String here but an Int in ExecutedExamsResult; Gson reads a JSON number
         * into this String field, while a non-numeric code would fail on the Int side.
         */
        @SerializedName("ExamCode")
        var examCode: String? = null

        @SerializedName("ExamDate")
        var examDate: String? = null

        @SerializedName("ExamName")
        var examName: String? = null

        @SerializedName("ExamsMark")
        var examsMark: Int? = null

        @SerializedName("FullName")
        var fullName: String? = null

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("InCorrectNumber")
        var inCorrectNumber: Int? = null

        @SerializedName("PicturePath")
        var picturePath: String? = null

        @SerializedName("QuestinesNumber")
        var questinesNumber: Int? = null

        @SerializedName("ReceiveCount")
        var receiveCount: Int? = null

    }

}
