/*
 * Gson body that reports a download of one uploaded file. SerializedName gives it the JSON keys
 * Token, CultureId and UploadedFileId.
 */
package com.rentevel.studentayandesazan.model.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CountDownloadBody{
    @SerializedName("Token")
    @Expose
    var token: String? = null
    /**
     * Expose only filters fields when Gson is built to exclude unexposed ones, so here it changes
     * nothing otherwise.
     */
    @SerializedName("CultureId")
    @Expose
    var cultureId: String? = "1065"
    @SerializedName("UploadedFileId")
    @Expose
    var uploadedFileId: String? = null

}
