/*
 * Request body for a paged query filtered by Name and Gender, starting at Index 1 with five
 * entries.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MoshaverBody {
    @Expose
    @SerializedName("CultureId")
    var cultureId: String = "1065"
    @Expose
    @SerializedName("Name")
    var name: String = ""
    @Expose
    @SerializedName("Gender")
    var gender: String = ""
    /**
     * Typed as String, so Gson writes "5" and "1" as JSON strings, not numbers.
     */
    @Expose
    @SerializedName("PageSize")
    var pageSize: String = "5"
    @Expose
    @SerializedName("Index")
    var index: String = "1"

}
