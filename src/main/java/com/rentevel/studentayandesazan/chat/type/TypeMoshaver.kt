/*
 * Shows one MyConsultantResult as a selectable row and hands it back to the calling activity when
 * tapped. initializeView copies the picture path, name and id into a
 * ConversationResult.Discussion, shows the name and picture, then sets a click handler that
 * returns that Discussion.
 */
package com.rentevel.studentayandesazan.chat.type

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationResult
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.model.result.MyConsultantResult
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.type_moshaver.view.*

class TypeMoshaver(val model: MyConsultantResult, private val activity: Activity) : DataItemBase<Any>(R.layout.type_moshaver) {
    override fun initializeView(v: View) {
        val modelChat = ConversationResult.Discussion()
        modelChat.picturePath = model.picturePath
        modelChat.fullName = model.name
        modelChat.userId = model.id
        v.tvName.text = model.name

        // The !! throws if picturePath is null, and then the click handler below is never set.
        v.imgPerson.loadCustomImage(model.picturePath!!,187)

        // A tap ends the activity with RESULT_OK and the Discussion as a Gson JSON string under
        // the "Model" extra.
        v.setOnClickListener {
            v.isEnabled = false
            val intent = Intent()
            intent.putExtra("Model", Gson().toJson(modelChat).toString())
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
            v.isEnabled = true

        }
    }
}
