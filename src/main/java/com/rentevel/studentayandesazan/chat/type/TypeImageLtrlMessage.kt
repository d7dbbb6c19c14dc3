/*
 * Shows a received-style image message and its time. Tapping the image opens MediaActivity and
 * passes the file path under the extra key "URLIMAGE". Unlike TypeImageRtlMessage, this row has no
 * send-status icon.
 */
package com.rentevel.studentayandesazan.chat.type

import android.content.Intent
import android.view.View

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.activity.MediaActivity
import com.rentevel.studentayandesazan.chat.model.ConversationList
import com.rentevel.studentayandesazan.core.loadCustomImage

import kotlinx.android.synthetic.main.type_image_ltr_message.view.*

class TypeImageLtrlMessage(@get:Synchronized override val modelType: ConversationList): TypeMessage(R.layout.type_image_ltr_message)
{
    override fun initializeView(view: View)
    {
        // The image is loaded from modelType.filePath, the same path the tap handler passes on.
        view.image.loadCustomImage(modelType.filePath,500)
        view.tvTime.text=modelType.time
        view.image.setOnClickListener {
            val i=Intent(view.context,MediaActivity::class.java)
            i.putExtra("URLIMAGE", modelType.filePath)
            view.context.startActivity(i)
        }
    }
}
