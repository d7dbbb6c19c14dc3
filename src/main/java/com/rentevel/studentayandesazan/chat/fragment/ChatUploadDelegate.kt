/*
 * Reacts to the end of a file upload. It parses the server's JSON reply with Gson into a
 * ConversationFile and, when its code is 0, builds a SendChatBody holding the uploaded file's
 * name, its server address and the message type. It then takes the placeholder message tempType
 * out of listChat, notifies the adapter, and sends the real message through the fragment after a
 * 400 ms pause on the main thread. Progress, error and cancel callbacks do nothing, so in those
 * cases the placeholder stays in the list.
 */
package com.rentevel.studentayandesazan.chat.fragment

import android.content.Context

import com.google.gson.Gson
import com.rentevel.studentayandesazan.chat.model.SendChatBody
import com.rentevel.studentayandesazan.chat.type.TypeMessage
import com.rentevel.studentayandesazan.service.ResultParent

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadStatusDelegate

class ChatUploadDelegate(
    private val fragment: ChatFragment,
    private val file: File,
    private val type: Int,
    private val tempType: TypeMessage
) :
    UploadStatusDelegate {
    override fun onCompleted(
        context: Context?,
        uploadInfo: UploadInfo?,
        serverResponse: ServerResponse?
    ) {

        // A missing response or body ends the callback with no change to the list.
        if (serverResponse == null || serverResponse.bodyAsString == null)
            return

        val conversationFile =
            Gson().fromJson(serverResponse.bodyAsString, ResultParent.ConversationFile::class.java)

        // Any code other than 0 is ignored in the same way.
        if (conversationFile.code == 0) {
            val sendChatBody = SendChatBody()

            sendChatBody.message = file.name
            // Throws if the result or its fileAddress is null.
            sendChatBody.filePath = conversationFile.result?.fileAddress!!
            sendChatBody.messageType = type

            // Removes the placeholder so the sent message replaces it; the removed row is then
            // reported to the adapter.
            val tempIndex = fragment.listChat.indexOf(tempType)
            // The index is read before removal because removal shifts later rows. If the
            // placeholder is absent, indexOf gives -1, remove returns false and no notification is
            // sent.
            if (fragment.listChat.remove(tempType))
                fragment.adapter?.notifyItemRemoved(tempIndex)

            // GlobalScope means the pending send is not tied to the fragment's lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                delay(400)
                fragment.sendMessage(sendChatBody)
            }

        }
    }

    override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
    }

    override fun onError(
        context: Context?,
        uploadInfo: UploadInfo?,
        serverResponse: ServerResponse?,
        exception: Exception?
    ) {
    }

    override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
    }
}
