/*
 * Binds one GetMasterResult into the same type_teacher layout that TypeConsultant uses, hiding the
 * rating bar and other parts it does not fill and showing name, place and picture. A click opens
 * the assessment screen or the work-folders screen depending on the owning MasterActivity's type,
 * passing only the master's id.
 */
package com.rentevel.studentayandesazan.ui.type.consultant

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.model.result.GetMasterResult
import com.rentevel.studentayandesazan.ui.activity.AssessmentActivity
import com.rentevel.studentayandesazan.ui.activity.MasterActivity
import com.rentevel.studentayandesazan.ui.activity.WorkFoldersActivity

import de.hdodenhof.circleimageview.CircleImageView

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeMaster(private val model: GetMasterResult, private val masterActivity: MasterActivity):DataItemBase<Any>(R.layout.type_teacher) {
    override fun initializeView(view: View) {
        // Because the layout is shared, views this item has no data for are hidden rather than
        // left showing their layout defaults.
        view.findViewById<AppCompatRatingBar>(R.id.ratingBarTeacher).hide()
        view.findViewById<AppCompatImageView>(R.id.img2).hide()
        view.findViewById<AppCompatImageView>(R.id.img3).hide()
        view.findViewById<LinearLayoutCompat>(R.id.ll).hide()
        view.findViewById<AppCompatTextView>(R.id.tvNameTeacher).text=model.name
        // Place reads state then city joined by a hyphen, for example "X-Y", and a null part
        // appears as the text null.
        view.findViewById<AppCompatTextView>(R.id.tvLocationTeacher).text=model.stateName+"-"+model.cityName
        view.findViewById<CircleImageView>(R.id.imgTeacher).loadCustomImage(model.picturePath,184)
        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View?) {
                // type is read at click time, not at bind time, so a change to it after binding
                // still decides the screen.
                if (masterActivity.type != null) {
                    val intent =
                        Intent(view.context, AssessmentActivity::class.java)
                    // Both branches put masterId under the same key, so the two screens read it
                    // the same way.
                    intent.putExtra("ModelWorkFolder", model.masterId)
                    view.context.startActivity(intent)
                } else {
                    val intent =
                        Intent(view.context, WorkFoldersActivity::class.java)
                    intent.putExtra("ModelWorkFolder", model.masterId)
                    view.context.startActivity(intent)
                }
            }
        })

    }
    fun goToDetail(otherActivityClass: Class<*>, tag: String, modelBase: Class<*>) {
        val intent = Intent(getView().context, otherActivityClass)
        intent.putExtra(tag, modelBase)
        getView().context.startActivity(intent)

    }
}
