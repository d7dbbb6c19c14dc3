/*
 * Binds a text message row and sets its status icon. initializeView fills in the text and time,
 * then chooses one icon. tickSend and tickSeen can later replace that icon on the bound view.
 */
package com.rentevel.studentayandesazan.chat.type

import android.view.View
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList
import kotlinx.android.synthetic.main.type_rtl_message.view.*

class TypeRtlMessage (@get:Synchronized override val modelType: ConversationList): TypeMessage(R.layout.type_rtl_message){

    // Read only in initializeView, so it must be set before binding for the sent tick to show
    // there.
    var isSend = false

    override fun initializeView(v: View) {

        v.tvMessage.text = modelType.message
        v.tvTime.text = modelType.time
        // Order of checks: a seen message gets the seen tick whatever isSend holds; otherwise
        // isSend picks the sent tick over the waiting icon.
        if (modelType.isSeen) {
            tickSeen()
        }
        else {
            if (isSend)
                tickSend()
            else
                waitIcon()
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
