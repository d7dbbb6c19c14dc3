/*
 * Shows one GetMasterResult as a selectable row and hands it back to the calling activity when
 * tapped. initializeView fills a ConversationResult.Discussion from the model, shows the name and
 * picture, then sets a click handler that returns it.
 */
package com.rentevel.studentayandesazan.chat.type

import android.app.Activity
import android.content.Intent
import android.view.View
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationResult
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.model.result.GetMasterResult
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.type_moshaver.view.*

class TypeMoshaverMaster(val model: GetMasterResult, private val activity: Activity) : DataItemBase<Any>(R.layout.type_moshaver) {
    override fun initializeView(v: View) {
        val modelChat = ConversationResult.Discussion()
        modelChat.picturePath = model.picturePath
        modelChat.fullName = model.name
        // Here the chat user id comes from personId, not id.
        modelChat.userId = model.personId
        v.tvName.text = model.name

        // The !! throws if picturePath is null, and then the click handler below is never set.
        v.imgPerson.loadCustomImage(model.picturePath!!,187)

        // A tap ends the activity with RESULT_OK and the Discussion as JSON under the "Model"
        // extra.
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
