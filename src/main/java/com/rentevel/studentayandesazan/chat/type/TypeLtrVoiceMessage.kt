/*
 * Binds a voice message row from its ConversationList: when the row view is not null, it shows the
 * message time and hands the message's file path to the voice player. A null view binds nothing.
 */
package com.rentevel.studentayandesazan.chat.type

import android.view.View
import androidx.fragment.app.Fragment
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList
import kotlinx.android.synthetic.main.type_voice_ltr_message.view.*

class TypeLtrVoiceMessage (@get:Synchronized override val modelType: ConversationList, val fragment: Fragment) : TypeMessage(R.layout.type_voice_ltr_message) {

    private var isPlay = false
    var isSend = false

    override fun initializeView(v: View?) {
        v?.run {
            tvTime?.text = modelType.time
        }
        v?.run {
            voicePlayerView?.setAudio(modelType.filePath)
        }


    }
}
