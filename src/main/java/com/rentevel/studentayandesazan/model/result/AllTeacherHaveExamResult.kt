/*
 * Gson maps the Count and ObjectList keys onto these fields; absent keys stay null, so {"Count":0}
 * yields count 0 with objectList null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AllTeacherHaveExamResult : Serializable {
    @SerializedName("Count")
    var count: Int? = null

    @SerializedName("ObjectList")
    var objectList: ArrayList<ObjectList>? = null

    /**
     * Not marked inner, so each entry serializes without a reference to the outer result.
     */
    class ObjectList : Serializable {
        @SerializedName("ExamCount")
        var examCount: Int? = null

        @SerializedName("FullName")
        var fullName: String? = null

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("PicturePath")
        var picturePath: String? = null

        @SerializedName("Rate")
        var rate: Double? = null
    }
}
