/*
 * Requests one page of the conversation list; every parameter has a default, so ConversationBody()
 * asks for page 0 with 30 items.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.SerializedName

data class ConversationBody(
    @SerializedName("CultureId")
    var cultureId: String="1065",
    @SerializedName("PageIndex")
    var pageIndex: Int = 0,
    @SerializedName("PageSize")
    var pageSize: Int = 30,
    @SerializedName("SearchText")
    var searchText: String="",
    @SerializedName("Token")
    var token: String=""
)
