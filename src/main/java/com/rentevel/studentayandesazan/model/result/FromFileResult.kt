package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * The reply to a forum file upload: where the file now is.
 */
class FromFileResult {
    @SerializedName("FilePath") var filePath: String? = null
}
