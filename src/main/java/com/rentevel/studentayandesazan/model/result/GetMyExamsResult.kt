/*
 * Describes a JSON exam list response: a Count plus an ExamList array whose entries carry pricing,
 * player and timing flags, each mapped by Gson from its SerializedName key and null when the key
 * is absent.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetMyExamsResult {
    @SerializedName("Count")
    val count: Int? = null

    @SerializedName("ExamList")
    val examList: ArrayList<ExamList>? = null

    /**
     * Serializable entry type, so one exam can be serialized apart from the non-Serializable
     * wrapper. The Boolean flags are nullable, so callers must tell an absent flag (null) from
     * false.
     */
    class ExamList : Serializable {
        @SerializedName("CanForwardPlayer")
        val canForwardPlayer: Boolean? = null

        @SerializedName("CanPausePlayer")
        val canPausePlayer: Boolean? = null

        @SerializedName("CanPauseTime")
        val canPauseTime: Boolean? = null

        @SerializedName("Discount")
        val discount: Int? = null

        @SerializedName("ExamCode")
        val examCode: Int? = null

        @SerializedName("ExamId")
        val examId: String? = null

        @SerializedName("ExamLevel")
        val examLevel: Int? = null

        @SerializedName("ExamName")
        val examName: String? = null

        @SerializedName("ExecuteNumber")
        val executeNumber: Int? = null

        @SerializedName("File")
        val file: String? = null

        @SerializedName("ForceWatchFile")
        val forceWatchFile: Boolean? = null

        @SerializedName("HaveEducationalFile")
        val haveEducationalFile: Boolean? = null

        @SerializedName("HaveFixedBug")
        val haveFixedBug: Boolean? = null

        @SerializedName("HaveTime")
        val haveTime: Boolean? = null

        @SerializedName("Id")
        val id: String? = null

        @SerializedName("IsFree")
        val isFree: Boolean? = null

        /**
         * Bound as Int, so a JSON value with a fraction such as 12.5 makes Gson fail parsing,
         * unlike Rate below, which is a Double and keeps 4.5 as it is.
         */
        @SerializedName("Price")
        val price: Int? = null

        @SerializedName("QuestinesNumber")
        val questinesNumber: Int? = null

        @SerializedName("Rate")
        val rate: Double? = null

        @SerializedName("ShowProviderName")
        val showProviderName: Boolean? = null

        @SerializedName("Time")
        val time: Int? = null
    }
}
