/*
 * Receives one page of conversation summaries and the Total count; each Discussion describes one
 * conversation with its last message, unread count and online flag.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.SerializedName

data class ConversationResult(
    @SerializedName("ConversationInfoList")
    var conversationInfoList: ArrayList<Discussion>?,
    @SerializedName("Total")
    var total: Int?
) {
    /**
     * Every parameter has a default, so Kotlin adds a no-argument constructor and keys missing
     * from the JSON keep their empty, zero or false defaults.
     */
    data class Discussion(

        @SerializedName("FullName")
        var fullName: String? = "",
        @SerializedName("Id")
        var id: String? = "",
        @SerializedName("Message")
        var message: String? = "",
        @SerializedName("PicturePath")
        var picturePath: String? = "",
        @SerializedName("Time")
        var time: String? = "",
        @SerializedName("UnReadMessageCount")
        var unReadMessageCount: Int = 0,
        @SerializedName("TempId")
        var tempId: String? = "",
        @SerializedName("UserId")
        var userId: String? = "",
        @SerializedName("IsOnline")
        var isOnline: Boolean = false
    )
}
