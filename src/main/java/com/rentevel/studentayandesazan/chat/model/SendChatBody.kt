/*
 * Request body for sending one chat message, written by Gson under the SerializedName keys.
 */
package com.rentevel.studentayandesazan.chat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SendChatBody
{
    @SerializedName("Token")
    @Expose
    var token:String? =null
    // Goes out as "1065" unless the caller overwrites it.
    @SerializedName("CultureId")
    @Expose
    var cultureId:String ="1065"
    // The non-null String fields default to "", so Gson writes them as empty strings. Under Gson's
    // default settings the nullable fields are left out while they are null.
    @SerializedName("Id")
    @Expose
    var id:String =""
    @SerializedName("Message")
    @Expose
    var message:String =""
    @SerializedName("MessageType")
    @Expose
    var messageType:Int? =null
    @SerializedName("FilePath")
    @Expose
    var filePath:String =""
    @SerializedName("ReceiverId")
    @Expose
    var receiverId:String? =null
    @SerializedName("ChatCode")
    @Expose
    var chatCode:String =""
    @SerializedName("ConversationId")
    @Expose
    var conversationId:String? =null
    @SerializedName("TempId")
    @Expose
    var tempId:String =""
}
