/*
 * Binds a temporary voice row. Instead of the message's own time it shows the current time from
 * Utils.getRealTime, and it shows a progress bar and the waiting icon. tickSend and tickSeen can
 * later swap that icon on the bound view.
 */
package com.rentevel.studentayandesazan.chat.type

import android.view.View
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList
import kotlinx.android.synthetic.main.type_temp_upload_voice.view.*

class TypeTempUploadVoice(@get:Synchronized override val modelType: ConversationList): TypeMessage(R.layout.type_temp_upload_voice){

    var isSend = false

    override fun initializeView(v: View) {

        v.tvTime.text = Utils.getRealTime(v.context)
        // The progress bar is made visible on each bind, and nothing in this class hides it again.
        v.progressBar.visibility = View.VISIBLE
       waitIcon()

    }

    fun tickSend() {
        view?.run {
            imageSend.setImageResource(R.drawable.ic_chat_tic_green)
        }
    }

    fun tickSeen() {
        view?.run {
            imageSend.setImageResource(R.drawable.ic_chat_seen_white)
        }
    }


    private fun waitIcon() {
        view?.run {
            imageSend.setImageResource(R.drawable.ic_time_send_message)

        }
    }

}
