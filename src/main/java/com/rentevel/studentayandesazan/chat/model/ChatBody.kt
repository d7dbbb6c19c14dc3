/*
 * Carries the request for one page of chat messages, serialised by Gson under the capitalised keys
 * in the annotations.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatBody {
    /**
     * Stays null until set; Gson's default settings leave null fields out of the JSON.
     */
    @Expose
    @SerializedName("PageIndex")
    var pageIndex: Int? = null
    @Expose
    @SerializedName("SearchText")
    var searchText: String? = null
    @Expose
    @SerializedName("Token")
    var token: String? = null
    @Expose
    @SerializedName("UserId")
    var userId: String? = null
    @Expose
    @SerializedName("ConversationInfoIdId")
    var conversationInfoIdId :String =""
    @Expose
    @SerializedName("PageSize")
    var pageSize: Int = 30
    @Expose
    @SerializedName("CultureId")
    var cultureId : String= "1065"


}
