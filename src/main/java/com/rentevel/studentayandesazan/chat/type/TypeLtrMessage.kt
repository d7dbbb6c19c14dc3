/*
 * Binds a plain text message and its time into the type_ltr_message layout, with no click handling
 * or status icon.
 */
package com.rentevel.studentayandesazan.chat.type

import android.view.View

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList

import kotlinx.android.synthetic.main.type_ltr_message.view.*

class TypeLtrMessage(@get:Synchronized override val modelType: ConversationList): TypeMessage(R.layout.type_ltr_message)
{
    override fun initializeView(view: View)
    {
        view.tvMessage.text=modelType.message
        view.tvTime.text=modelType.time
    }
}
