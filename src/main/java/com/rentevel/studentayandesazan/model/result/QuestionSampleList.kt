/*
 * Gson fills these nullable fields from one JSON object; a key missing from it leaves its field
 * null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * One sample question file to download.
 */
class QuestionSampleList {
    @SerializedName("Id") var id: String? = null
    @SerializedName("Title") var title: String? = null
    @SerializedName("Type") var type: String? = null
    @SerializedName("FilePath") var filePath: String? = null
    @SerializedName("Description") var description: String? = null
    @SerializedName("ShareString") var shareString: String? = null
    /**
     * The one numeric field; Gson reads it from the exact key DownloadNember.
     */
    @SerializedName("DownloadNember") var downloadNember: Int? = null
}
