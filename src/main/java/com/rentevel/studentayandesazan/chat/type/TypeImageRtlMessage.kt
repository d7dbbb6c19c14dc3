/*
 * Shows an image message with its time and a status icon. Tapping the image opens MediaActivity
 * with the file path under "URLIMAGE". At bind time the icon is chosen from modelType.isSeen and
 * isSend, and tickSend or tickSeen can change it afterwards.
 */
package com.rentevel.studentayandesazan.chat.type

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.activity.MediaActivity
import com.rentevel.studentayandesazan.chat.model.ConversationList
import com.rentevel.studentayandesazan.core.loadCustomImage

import kotlinx.android.synthetic.main.type_image_rtl_message.view.*

class TypeImageRtlMessage(@get:Synchronized override val modelType: ConversationList): TypeMessage(R.layout.type_image_rtl_message)
{
    // Read only while binding. Changing it later does not redraw the icon until the next
    // initializeView.
    var isSend=false
    override fun initializeView(view: View)
    {
        view.image.loadCustomImage(modelType.filePath,500)
        view.tvTime.text=modelType.time
        view.image.setOnClickListener {
            val i=Intent(view.context,MediaActivity::class.java)
            i.putExtra("URLIMAGE", modelType.filePath)
            view.context.startActivity(i)
        }
        // Seen takes priority over sent. For example, isSeen true with isSend false still shows
        // the seen mark, and both false shows the clock.
        if(modelType.isSeen) tickSeen()
        else if(isSend) tickSend()
        else waitIcon()
    }
    // Uses safe calls, so it does nothing when no view is bound.
    fun tickSend()
    {
        view?.findViewById<AppCompatImageView>(R.id.imageSend)?.setImageResource(R.drawable.ic_chat_tic_green)
    }
    fun tickSeen()
    {
        view?.findViewById<AppCompatImageView>(R.id.imageSend)?.setImageResource(R.drawable.ic_chat_seen_white)
    }
    private fun waitIcon()
    {
        view?.findViewById<AppCompatImageView>(R.id.imageSend)?.setImageResource(R.drawable.ic_time_send_message)
    }
}
