/*
 * Gson reads a Count number and an ExamList array into this result, building one AllExam per array
 * element. Each AllExam is a flat record of nullable fields, with prices and counts as Int, the
 * rate as Double and several Boolean flags. The outer class is not Serializable while AllExam is,
 * so a single exam can be serialized but the whole result cannot.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ExamCreatedResult {

    @SerializedName("Count")
    var count: Int? = null

    @SerializedName("ExamList")
    var examList: ArrayList<AllExam>? = null


    class AllExam : Serializable {
        //ExamList
        @SerializedName("CanForwardPlayer")
        var canForwardPlayer: Boolean? = null

        @SerializedName("CanPausePlayer")
        var canPausePlayer: Boolean? = null

        @SerializedName("CanPauseTime")
        var canPauseTime: Boolean? = null

        @SerializedName("Discount")
        var discount: Int? = null

        /**
         * ExamCode and ExamLevel are Int, so a JSON string that is not numeric makes Gson throw
         * while parsing.
         */
        @SerializedName("ExamCode")
        var examCode: Int? = null

        @SerializedName("ExamLevel")
        var examLevel: Int? = null

        @SerializedName("ExamName")
        var examName: String? = null

        @SerializedName("FilePath")
        var filePath: String? = null

        @SerializedName("ForceWatchFile")
        var forceWatchFile: Boolean? = null

        @SerializedName("FullName")
        var fullName: String? = null

        @SerializedName("HaveEducationalFile")
        var haveEducationalFile: Boolean? = null

        @SerializedName("HaveFixedBug")
        var haveFixedBug: Boolean? = null

        @SerializedName("HaveTime")
        var haveTime: Boolean? = null

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("IsFree")
        var isFree: Boolean? = null

        @SerializedName("PicturePath")
        var picturePath: String? = null

        @SerializedName("Price")
        var price: Int? = null

        @SerializedName("Rate")
        var rate: Double? = null

        @SerializedName("ShowProviderName")
        var showProviderName: Boolean? = null

        @SerializedName("Status")
        var status: Int? = null

        @SerializedName("StudentCount")
        var studentCount: Int? = null

        @SerializedName("Time")
        var time: Int? = null
    }
}
