/*
 * Maps a single chat message pushed over a socket, parsed by Gson from the keys named in the
 * annotations; every field but TempId is non-null with an empty or zero default.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatSocketResult {

    @Expose
    @SerializedName("MessageType")
    var messageType: Int = 0
    @Expose
    @SerializedName("Id")
    var id: String = ""
    @Expose
    @SerializedName("ChatCode")
    var chatCode: String = ""
    @Expose
    @SerializedName("Message")
    var message: String = ""
    @Expose
    @SerializedName("FullName")
    var fullName: String = ""
    @Expose
    @SerializedName("PicturePath")
    var picturePath: String = ""
    @Expose
    @SerializedName("ReceiverId")
    var receiverId: String = ""
    @Expose
    @SerializedName("SenderId")
    var senderId: String = ""
    @Expose
    @SerializedName("Time")
    var time: String = ""
    @Expose
    @SerializedName("ConversationId")
    var conversationId: String = ""
    /**
     * Only field typed nullable, so an explicit JSON null here can be read without breaking its
     * declared type.
     */
    @Expose
    @SerializedName("TempId")
    var tempId: String?= ""



}
