/*
 * Binds a voice message row. It shows the time, chooses a status icon and gives the file path to
 * the voice player. The icon order is seen first, then sent when isSend is true, then waiting.
 * tickSend and tickSeen change the icon later; each icon method does nothing while view is null.
 */
package com.rentevel.studentayandesazan.chat.type

import android.view.View
import androidx.fragment.app.Fragment
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList
import kotlinx.android.synthetic.main.type_voice_rtl_message.view.*

class TypeRtlVoiceMessage (@get:Synchronized override val modelType: ConversationList, val fragment: Fragment) : TypeMessage(R.layout.type_voice_rtl_message) {

    private var isPlay = false
    var isSend = false

    override fun initializeView(v: View?) {
        v?.run {
            tvTime?.text = modelType.time
        }
        // Seen wins over isSend, so a seen message never shows the sent tick.
        if (modelType.isSeen) {
            tickSeen()
        }
        else {
            if (isSend)
                tickSend()
            else
                waitIcon()
        }


        // The player gets the path last, after the time and the icon are set.
        v?.run {
            voicePlayerView?.setAudio(modelType.filePath)
        }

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
