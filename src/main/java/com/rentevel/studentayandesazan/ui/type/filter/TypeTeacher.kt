/*
 * Fills a teacher card from one GetAllTeachersObjectList and opens that teacher's details on tap.
 * The binding writes model fields straight into the card's views. The tap hands the whole model to
 * DetailsTeacherActivity as a Serializable extra under "modelTeacher", the key the receiving side
 * has to read.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.ui.activity.DetailsTeacherActivity

import de.hdodenhof.circleimageview.CircleImageView

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

class TypeTeacher(private val model: GetAllTeachersObjectList) : DataItemBase<Any>(R.layout.type_teacher) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tvLocationTeacher).text = model.city
        view.findViewById<AppCompatTextView>(R.id.tvNameTeacher).text = model.teacherFullName
        view.findViewById<AppCompatTextView>(R.id.tvDegreeTeacher).text = model.education
        // Both haveGuarantee and rate (below) must be non-null, or the !! throws.
        if (model.haveGuarantee!!) {
            view.findViewById<AppCompatImageView>(R.id.imgGuarantee).visibility = View.VISIBLE
        } else {
            view.findViewById<AppCompatImageView>(R.id.imgGuarantee).visibility = View.GONE
        }

        view.findViewById<AppCompatTextView>(R.id.tvCountVideoTeacher).text =
            model.videoCount.toString()
        view.findViewById<AppCompatTextView>(R.id.tvCountPdfTeacher).text =
            model.booklet.toString()

        view.findViewById<CircleImageView>(R.id.imgTeacher)
            .loadCustomImage(model.pictureUrl, 187)
        // The rate is converted to Float because the rating bar takes a Float rating.
        view.findViewById<AppCompatRatingBar>(R.id.ratingBarTeacher).rating = model.rate!!.toFloat()

        view.setOnClickListener {
            val intent = Intent(view.context,DetailsTeacherActivity::class.java)
            // The cast throws ClassCastException unless the model implements Serializable.
            intent.putExtra("modelTeacher",model as Serializable)
            view.context.startActivity(intent)
            // This runs after the activity is started and logs the teacher id only when it is
            // non-null.
            model.teacherId?.let { Log.e("ReqId", it) }
        }

    }
}
