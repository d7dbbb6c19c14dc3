/*
 * Describes one teacher entry, and in the nested Result a count plus a list of such entries, as
 * Gson reads them. Only the outer class implements Serializable; Result does not.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class GetAllTeachersObjectList : Serializable {

    @SerializedName("Booklet")
    var booklet: Int? = null

    @SerializedName("City")
    var city: String? = null

    @SerializedName("ClassCount")
    var classCount: Int? = null

    @SerializedName("Education")
    var education: String? = null

    @SerializedName("FirstPrice")
    var firstPrice: Int? = null

    @SerializedName("Gender")
    var gender: Boolean? = null

    /**
     * Typed Any?, so its runtime type follows whatever the JSON holds, and it must be checked
     * before use.
     */
    @SerializedName("GuaranteeType")
    var guaranteeType: Any? = null

    @SerializedName("HasAddress")
    var hasAddress: Boolean? = null

    @SerializedName("HaveGuarantee")
    var haveGuarantee: Boolean? = null

    @SerializedName("IsComplete")
    var isComplete: Boolean? = null

    /**
     * Coordinates arrive as strings; they must be parsed before any numeric use, and a null or
     * malformed value has to be handled by the caller.
     */
    @SerializedName("Latitude")
    var latitude: String? = null

    @SerializedName("Longitude")
    var longitude: String? = null

    @SerializedName("PictureUrl")
    var pictureUrl: String? = null

    @SerializedName("Rate")
    var rate: Double? = null

    @SerializedName("SecondPrice")
    var secondPrice: Int? = null

    @SerializedName("TeacherFullName")
    var teacherFullName: String? = null

    @SerializedName("TeacherId")
    var teacherId: String? = null

    @SerializedName("UserDescription")
    var userDescription: String? = null

    @SerializedName("VideoCount")
    var videoCount: Int? = null

    /**
     * Count is read from its own key, so nothing here ties it to the size of the list beside it.
     */
    class Result {

        @SerializedName("Count")
        var count: Int? = null

        @SerializedName("GetAllTeachersObjectList")
        var getAllTeachersObjectList: ArrayList<GetAllTeachersObjectList>? = null

    }

}
