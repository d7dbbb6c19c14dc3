/*
 * Binds one teacher's exam summary into a list row: photo, name, rating, and the counts of items
 * sent to and received from that teacher. Tapping the row opens InboxExamActivity for that
 * teacher.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.content.Intent
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.loadCustomImage
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.ui.activity.InboxExamActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import java.io.Serializable
import android.view.View
import kotlinx.android.synthetic.main.type_teacher_details_exam.view.*

class TypeTeacherDetailsExam(private val model: ExamResult.Info) : DataItemBase<Any>(R.layout.type_teacher_details_exam) {

    override fun initializeView(view: View) {

        view.imgTeacher.loadCustomImage(model.picturePath, 133)
        view.tvNameTeacher.text = model.fullName
        // Precondition: rate must be non-null here, because the !! makes binding throw otherwise.
        view.ratingBarTeacherExam.rating = model.rate?.toFloat()!!

        view.tvCountSender.text = "تعداد ارسالی شما به دبیر : ${model.itemSendCount}"
        view.tvCountReceived.text = "تعداد دریافتی شما از دبیر : ${model.itemReceiveCount}"

        view.setOnClickListener {
            view.context.apply {
                startActivity(Intent(view.context, InboxExamActivity::class.java).apply {
                    // The whole Info object is passed as a Serializable extra, so the inbox screen
                    // must read it back under the key modelQuestionAnswer.
                    putExtra("modelQuestionAnswer", model as Serializable)
                })
            }
        }
    }

}
