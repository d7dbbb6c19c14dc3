/*
 * Draws one conversation row with its name, last message, time, unread badge and picture. A click
 * asks for RECORD_AUDIO and WRITE_EXTERNAL_STORAGE. Once they are granted, the row hides its
 * badge, stores the conversation id in the shared companion id and hands a ChatFragment carrying
 * this model to ChatActivity. update lets new messages change the row's text and unread count.
 */
package com.rentevel.studentayandesazan.chat.type

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.activity.ChatActivity
import com.rentevel.studentayandesazan.chat.fragment.ChatFragment
import com.rentevel.studentayandesazan.chat.model.ConversationResult
import com.rentevel.studentayandesazan.core.loadCustomImage

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_chat.view.*

class TypeChat(val model: ConversationResult.Discussion,internal val activity:Activity?) : DataItemBase<Any>(R.layout.type_chat)
{
    // One value is shared by every row and written on each granted click. @Volatile makes a write
    // visible to reads on other threads.
    companion object {
        // id of the conversation that was last opened
        @Volatile
        var id:String=""
    }
    override fun initializeView(view : View)
    {
        view.tvName.text=model.fullName
        view.tvMessage.text=model.message
        view.tvTime.text=model.time

        // A count of zero hides the badge. Any other count is written into the badge text.
        if(model.unReadMessageCount != 0) view.tvUnreadMessage.text=model.unReadMessageCount.toString() else view.layoutUnreadMessage.visibility = View.GONE

        view.imgPerson.loadCustomImage(model.picturePath!!,187)

        view.setOnClickListener {
            // The click handler casts activity to FragmentActivity. RxPermissions emits a single
            // Boolean, which is true only when every requested permission is granted.
            RxPermissions(activity as FragmentActivity)
                    .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Consumer<Boolean>
                    {
                        override fun accept(granted: Boolean)
                        {
                            // When permission is refused nothing happens, and the badge and row
                            // stay as they are.
                            if(granted)
                            {
                                view.isEnabled=false
                                val fragment= ChatFragment()
                                // Hides the badge on screen only. model.unReadMessageCount is left
                                // unchanged.
                                view.findViewById<FrameLayout>(R.id.layoutUnreadMessage)?.visibility = View.GONE
                                fragment.model= model
                                // Set before goChatPage, so anything that reads TypeChat.id while
                                // the fragment opens already sees this conversation.
                                id=model.id!!
                                (activity as ChatActivity).goChatPage(fragment)
                                view.isEnabled=true
                            }
                        }
                    })
        }
    }
     // Writes the text into the model first, so a later rebind shows it even when no view is bound
     // now. Example: with a count of 2, update("hi", true) sets the message to "hi", raises the
     // count to 3, makes the badge visible and shows "3".
     fun update(message: String,isUnread:Boolean=false)
    {
        model.message=message

        view?.findViewById<AppCompatTextView>(R.id.tvMessage)?.let {
            it.text = model.message
        }

        if(isUnread)
        {
            view?.findViewById<FrameLayout>(R.id.layoutUnreadMessage)?.visibility = View.VISIBLE
            // The count grows even when view is null, because the safe calls only skip the
            // on-screen updates.
            model.unReadMessageCount++

            view?.findViewById<AppCompatTextView>(R.id.tvUnreadMessage)?.let {
                it.text = model.unReadMessageCount.toString()
            }

        }
    }


}
