package com.rentevel.studentayandesazan.chat.type

import android.view.View
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList

/**
 * Loading row. It holds no message, so modelType is null.
 */
class TypeProgressBar :  TypeMessage(R.layout.type_chat_progressbar){
    override val modelType: ConversationList? = null
    override fun initializeView(v: View) {

    }
}
