/*
 * Receives a page of chat messages plus the Total count from Gson; either stays null when its key
 * is absent.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatResult {
    @Expose
    @SerializedName("Total")
    var total: Int? = null
    @Expose
    @SerializedName("ConversationList")
    var conversationList: ArrayList<ConversationList>? = null


}
