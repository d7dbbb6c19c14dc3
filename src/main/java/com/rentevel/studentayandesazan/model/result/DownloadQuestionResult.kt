/*
 * Both fields carry @Expose, so they are still read when Gson excludes unannotated fields.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DownloadQuestionResult {
    @Expose
    @SerializedName("Count")
    var count: Int? = null

    @Expose
    @SerializedName("QuestionSampleList")
    var questionSampleList : ArrayList<QuestionSampleList>? = null
}
