/*
 * Gson maps one JSON object to these nullable fields; every field is text except countView.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * One uploaded file of a folder.
 */
class FilesResult {
    @SerializedName("Id") var id: String? = null
    @SerializedName("FileName") var fileName: String? = null
    @SerializedName("FilePath") var filePath: String? = null
    @SerializedName("FileType") var fileType: String? = null
    /**
     * Arrives as text, so any arithmetic on the size needs parsing first.
     */
    @SerializedName("FileSize") var fileSize: String? = null
    @SerializedName("CreateDate") var createDate: String? = null
    @SerializedName("Description") var description: String? = null
    /**
     * A nullable Int; a missing key leaves null, not zero.
     */
    @SerializedName("CountView") var countView: Int? = null
    @SerializedName("ShareString") var shareString: String? = null
}
