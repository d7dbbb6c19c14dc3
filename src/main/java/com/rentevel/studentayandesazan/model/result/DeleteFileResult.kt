/*
 * Maps a reply's Code and Message keys; missing keys leave null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class DeleteFileResult {
    @SerializedName("Code") var code: Int? = null
    @SerializedName("Message") var message: String? = null
}
