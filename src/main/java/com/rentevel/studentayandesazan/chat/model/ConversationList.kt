/*
 * Describes one message in a chat page as Gson reads it; ChatResult gathers these in
 * conversationList.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConversationList {

    @Expose
    @SerializedName("Id")
    var id: String? = null
    @Expose
    @SerializedName("IsMainUser")
    var isMainUser: Boolean?= null
    /**
     * Non-null with a false default, so a message whose IsSeen key is missing counts as unseen.
     */
    @Expose
    @SerializedName("IsSeen")
    var isSeen: Boolean = false
    @Expose
    @SerializedName("Message")
    var message: String?= null
    @Expose
    @SerializedName("MessageType")
    var messageType: Int?= null
    @Expose
    @SerializedName("Time")
    var time: String?= null
    @Expose
    @SerializedName("TempId")
    var tempId: String?= ""
    @Expose
    @SerializedName("FilePath")
    var filePath: String = ""





}
