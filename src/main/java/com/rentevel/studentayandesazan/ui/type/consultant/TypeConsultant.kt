/*
 * Binds one teacher from GetAllTeachersObjectList into the type_teacher layout and, on a click,
 * opens one of two detail screens chosen by the tag given at construction. Both screens receive
 * the whole model as a Serializable extra under the same key, so either screen can read it the
 * same way.
 */
package com.rentevel.studentayandesazan.ui.type.consultant

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.ui.activity.DetailsConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.DetailsConsultantCourseSelectionActivity

import de.hdodenhof.circleimageview.CircleImageView

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

/**
 * tag selects the click target: 1 opens course-selection details, 2 opens plain details, and any
 * other value makes the click do nothing.
 */
class TypeConsultant(private val model: GetAllTeachersObjectList,private val tag:Int):DataItemBase<Any>(R.layout.type_teacher){
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tvLocationTeacher).text=model.city
        view.findViewById<AppCompatTextView>(R.id.tvNameTeacher).text=model.teacherFullName
        view.findViewById<AppCompatTextView>(R.id.tvDegreeTeacher).text=model.education
        view.findViewById<AppCompatTextView>(R.id.tvCountVideoTeacher).text=model.videoCount.toString()
        view.findViewById<AppCompatTextView>(R.id.tvCountPdfTeacher).text=model.booklet.toString()
        view.findViewById<CircleImageView>(R.id.imgTeacher).loadCustomImage(model.pictureUrl,184)
        // rate must not be null, because the !! throws otherwise.
        view.findViewById<AppCompatRatingBar>(R.id.ratingBarTeacher).rating=model.rate!!.toFloat()
        view.setOnClickListener(object :View.OnClickListener{
            override fun onClick(it: View?) {
                when(tag){
                    1->{
                        val intent=Intent(view.context, DetailsConsultantCourseSelectionActivity::class.java)
                        // The cast throws ClassCastException at click time unless the model class
                        // implements Serializable.
                        intent.putExtra("ModelDetailsConsultant",model as Serializable)
                        view.context.startActivity(intent)
                    }
                    2->{
                        val intent=Intent(view.context, DetailsConsultantActivity::class.java)
                        intent.putExtra("ModelDetailsConsultant",model as Serializable)
                        view.context.startActivity(intent)
                    }
                }

            }
        })
    }
    /**
     * Starts otherActivityClass from the context of getView(), putting the Class object modelBase
     * itself, not an instance of it, as an extra under the key tag.
     */
    fun goToDetail(otherActivityClass: Class<*>, tag: String, modelBase: Class<*>) {
        val intent = Intent(getView().context, otherActivityClass)
        intent.putExtra(tag, modelBase)
        getView().context.startActivity(intent)

    }
}
