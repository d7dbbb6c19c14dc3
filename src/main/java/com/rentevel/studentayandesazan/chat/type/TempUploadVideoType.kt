/*
 * Chat row that stands in for a video while it uploads, drawn with the type_video_rtl_message
 * layout. Binding shows the progress bar and the clock icon, and tickSend or tickSeen later
 * replaces the icon.
 */
package com.rentevel.studentayandesazan.chat.type

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList

/**
 * The modelType getter is synchronized on this instance.
 */
class TempUploadVideoType(@get:Synchronized override val modelType: ConversationList): TypeMessage(R.layout.type_video_rtl_message)
{
    var isSend=false
    override fun initializeView(view: View)
    {
        view.findViewById<ProgressBar>(R.id.progressBar).visibility=View.VISIBLE
        waitIcon()
    }

    /**
     * Like tickSeen, this goes through safe calls and does nothing when no view is bound.
     */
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
