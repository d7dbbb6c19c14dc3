/*
 * Gson body for a paged, searchable question list. Each field is a nullable string under a
 * capitalized JSON key.
 */
package com.rentevel.studentayandesazan.model.body

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DownloadQuestionBody {
    /**
     * The page size goes out as the string "16", not as a number, unless it is replaced.
     */
    @SerializedName("PageSize")
    @Expose
    var pageSize: String? = "16"

    /**
     * Starts null. Gson leaves null fields out of the JSON unless serializeNulls is enabled.
     */
    @SerializedName("PageNumber")
    @Expose
    var pageNumber: String? = null

    @SerializedName("CultureId")
    @Expose
    var cultureId: String? = "1065"

    @SerializedName("Token")
    @Expose
    var token: String? = null

    @SerializedName("SearchText")
    @Expose
    var searchText: String? = null

    @SerializedName("Type")
    @Expose
    var type: String? = null

    @SerializedName("Id")
    @Expose
    var id: String? = null

}
