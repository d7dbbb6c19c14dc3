/*
 * Binds one MyConsultantResult into the type_my_consultant layout: picture or a placeholder, a
 * labelled finish date, city, rating and name. A click is routed by the nullable state given at
 * construction. State 1 opens the program screen unless the consultant is marked free, and 2 and 3
 * open the two detail screens with the whole model. Null or any other value does nothing.
 */
package com.rentevel.studentayandesazan.ui.type.consultant

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.result.MyConsultantResult
import com.rentevel.studentayandesazan.ui.activity.DetailsConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.DetailsConsultantCourseSelectionActivity
import com.rentevel.studentayandesazan.ui.activity.ProgramConsultantActivity

import de.hdodenhof.circleimageview.CircleImageView

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

class TypeMyConsultant(private val model: MyConsultantResult,private val state: Int?):DataItemBase<Any>(R.layout.type_my_consultant) {
    override fun initializeView(view: View) {
        // A null or empty picturePath shows the bundled ic_user_new drawable instead of loading
        // from a path.
        if(model.picturePath.isNullOrEmpty()){
            view.findViewById<CircleImageView>(R.id.imgStudent).setImageResource(R.drawable.ic_user_new)
        }else{
            view.findViewById<CircleImageView>(R.id.imgStudent).loadCustomImage(model.picturePath, 135)
        }
        // A fixed label string is prepended to finishDateTime, and a null date is appended as the
        // text null.
        view.findViewById<AppCompatTextView>(R.id.tvFinishTime).text=" \u062a\u0627\u0631\u06cc\u062e \u067e\u0627\u06cc\u0627\u0646 \u0645\u0634\u0627\u0648\u0631\u0647 : "+model.finishDateTime
        view.findViewById<AppCompatTextView>(R.id.tvLocationTeacher).text=model.cityName
        // rate must not be null, because the !! throws otherwise.
        view.findViewById<AppCompatRatingBar>(R.id.ratingBarTeacher).rating=model.rate!!.toFloat()
        view.findViewById<AppCompatTextView>(R.id.tvNameStudent).text=model.name

        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View?) {
                when(state){
                    1->{
                        // isFree must not be null here, and when it is true only a fixed toast is
                        // shown and no screen opens.
                        if(model.isFree!!){
                            view.context.toast("\u0628\u0631\u0627\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u0628\u062e\u0634 \u0628\u0627\u06cc\u062f \u0647\u0632\u06cc\u0646\u0647 \u0645\u0634\u0627\u0648\u0631 \u0631\u0627 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u0627\u06cc\u06cc\u062f.\u0634\u0645\u0627 \u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0641\u0642\u0637 \u0642\u0627\u062f\u0631 \u0628\u0647 \u0686\u062a \u0628\u0627 \u062f\u0628\u06cc\u0631 \u0628\u0647 \u0645\u062f\u062a 3 \u0631\u0648\u0632 \u0645\u06cc \u0628\u0627\u0634\u06cc\u062f")
                        }else{
                            // The program screen gets the consultant's id as teacherId, plus
                            // requestId and finishDateTime, as separate extras rather than the
                            // model.
                            val intent=Intent(view.context, ProgramConsultantActivity::class.java)
                            intent.putExtra("teacherId",model.id)
                            intent.putExtra("requestId",model.requestId)
                            intent.putExtra("finishTime",model.finishDateTime)
                            view.context.startActivity(intent)
                        }

                    }
                    2->{
                        val intent=Intent(view.context, DetailsConsultantActivity::class.java)
                        // This key differs from TypeConsultant's ModelDetailsConsultant, so the
                        // same detail screens receive this model under its own key. The cast
                        // throws unless MyConsultantResult implements Serializable.
                        intent.putExtra("ModelDetailsMyConsultant",model as Serializable)
                        view.context.startActivity(intent)
                    }
                    3->{
                        val intent=Intent(view.context, DetailsConsultantCourseSelectionActivity::class.java)
                        intent.putExtra("ModelDetailsMyConsultant",model as Serializable)
                        view.context.startActivity(intent)
                    }

                }

            }
        })
    }
}
