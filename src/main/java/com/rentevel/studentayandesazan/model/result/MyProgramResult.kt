/*
 * Holds a Gson-parsed response made of a list of Program records plus a Count value. Gson fills
 * each property from the JSON key in its @SerializedName, so the Kotlin names can change but the
 * annotation strings must match the server keys exactly. Every property starts null, and a key
 * missing from the JSON leaves it null, so readers must handle null everywhere.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyProgramResult {
    @SerializedName("AllRegister")
    var allRegister: ArrayList<Program>? = null

    /**
     * Count is read as its own key, and nothing here ties it to the size of allRegister; JSON
     * {"Count":3} with no "AllRegister" gives a count of 3 and a null list.
     */
    @SerializedName("Count")
    var count: Int? = null

    /**
     * Program implements Serializable, and its properties are all Boolean, String, Int or Double,
     * so a single Program can be written by Java serialization on its own even though the wrapper
     * class is not Serializable.
     */
    class Program : Serializable {
        @SerializedName("CanStudentCancle")
        var canStudentCancle: Boolean? = null

        @SerializedName("CanStudentConfirm")
        var canStudentConfirm: Boolean? = null

        @SerializedName("CanTeacherCancle")
        var canTeacherCancle: Boolean? = null

        @SerializedName("CanTeacherConfirm")
        var canTeacherConfirm: Boolean? = null

        @SerializedName("ClassroomAddress")
        var classroomAddress: String? = null

        @SerializedName("Color")
        var color: String? = null

        @SerializedName("CourseName")
        var courseName: String? = null

        @SerializedName("Date")
        var date: String? = null

        @SerializedName("Description")
        var description: String? = null

        @SerializedName("EndHour")
        var endHour: String? = null

        @SerializedName("FirstPrice")
        var firstPrice: Int? = null

        @SerializedName("FullName")
        var fullName: String? = null

        @SerializedName("IsArchive")
        var isArchive: Boolean? = null

        @SerializedName("IsDeleted")
        var isDeleted: Boolean? = null

        @SerializedName("IsFinish")
        var isFinish: Boolean? = null

        @SerializedName("IsPay")
        var isPay: Boolean? = null

        @SerializedName("IsWaiting")
        var isWaiting: Boolean? = null

        /**
         * Latitude and Logntitude arrive as strings, so any numeric use needs parsing that can
         * fail on blank or malformed text.
         */
        @SerializedName("Latitude")
        var latitude: String? = null

        @SerializedName("Logntitude")
        var logntitude: String? = null

        @SerializedName("PayTime")
        var payTime: Boolean? = null

        @SerializedName("PersonCount")
        var personCount: Int? = null

        @SerializedName("PicturePath")
        var picturePath: String? = null

        @SerializedName("Rate")
        var rate: Double? = null

        @SerializedName("RateTime")
        var rateTime: Boolean? = null

        @SerializedName("RequestId")
        var requestId: String? = null

        @SerializedName("SecondPrice")
        var secondPrice: Int? = null

        @SerializedName("StartHour")
        var startHour: String? = null

        @SerializedName("StatusCode")
        var statusCode: Int? = null

        @SerializedName("StatusId")
        var statusId: String? = null

        @SerializedName("StatusMessage")
        var statusMessage: String? = null
    }
}
