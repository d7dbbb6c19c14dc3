/*
 * Binds one teacher who has exams into a list row, showing the photo, name, exam count and rating.
 * Tapping the row opens DetailTeacherHaveExamActivity with that teacher.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.content.Intent
import android.view.View
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.model.result.AllTeacherHaveExamResult
import com.rentevel.studentayandesazan.ui.activity.DetailTeacherHaveExamActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import java.io.Serializable
import kotlinx.android.synthetic.main.type_teacher_have_exam_.view.*

class TypeTeacherHaveExam(private val model: AllTeacherHaveExamResult.ObjectList) : DataItemBase<Any>(R.layout.type_teacher_have_exam_) {

    override fun initializeView(view: View) {

        view.imgTeacher.loadCustomImage(model.picturePath, 152)
        view.tvFullNameTeacher.text = model.fullName
        view.tvCountExam.text = " تعداد آزمون :  ${model.examCount}"
        // Precondition: rate must be non-null, because the !! makes binding fail otherwise.
        view.ratingBarTeacher.rating = model.rate?.toFloat()!!

        view.setOnClickListener {
            view.context.apply {
                startActivity(Intent(view.context, DetailTeacherHaveExamActivity::class.java).apply {
                    // The detail activity has to read the model back under exactly the key
                    // ModelTeacherHaveExam.
                    putExtra("ModelTeacherHaveExam" , model as Serializable )
                })
            }
        }
    }

}
