/*
 * Binds one ExecutedExamsResult into the type_exam_history row: name, date, sent and received file
 * counts, mark, and correct, incorrect and unanswered counts. The unanswered count is computed
 * once when the row is bound and is reused by the click handler. A click writes the exam id, mark,
 * the three counts and the name as strings into a SharedPreferencesHelper named "ExamCode", then
 * starts ShowExamActivityNew.
 */
package com.calririx.rentevel.student.ui.type.type_online_exam

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.ExecutedExamsResult
import com.rentevel.studentayandesazan.ui.activity.ShowExamActivityNew

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeExamHistory(private val model: ExecutedExamsResult): DataItemBase<Any>(R.layout.type_exam_history) {

    override fun initializeView(view: View) {

        // A helper is created on each bind and captured by the click listener set below.
        val sharedPreferencesHelper=SharedPreferencesHelper(view.context, "ExamCode")

        val tvTitle=view.findViewById<AppCompatTextView>(R.id.tvTitle)

        tvTitle.text= model.examName

        val tvDate=view.findViewById<AppCompatTextView>(R.id.tvDate)

        tvDate.text= model.examDate

        val tvReceiveCount=view.findViewById<AppCompatTextView>(R.id.tvReceiveCount)

        tvReceiveCount.text= " تعداد فایل دریافتی : ${model.receiveCount}"

        val tvSendCount=view.findViewById<AppCompatTextView>(R.id.tvSendCount)

        tvSendCount.text= " تعداد  فایل ارسالی : ${model.sendCount}"

        val tvMark=view.findViewById<AppCompatTextView>(R.id.tvMark)

        // The mark is presented as out of 100; the counts use toString, so a null count shows as
        // null.
        tvMark.text= "${model.examsMark} از 100 "

        val tvCorrectNumber=view.findViewById<AppCompatTextView>(R.id.tvCorrectNumber)

        tvCorrectNumber.text= model.correctNumber.toString()

        val tvInCorrectNumber=view.findViewById<AppCompatTextView>(R.id.tvInCorrectNumber)

        tvInCorrectNumber.text= model.inCorrectNumber.toString()

        // Unanswered is questions minus correct minus incorrect, e.g. 20 − 12 − 5 = 3; all three
        // must be non-null or !! throws during bind.
        val noAnswer=model.questinesNumber!!-model.correctNumber!!-model.inCorrectNumber!!

        val tvNoAnswerNumber=view.findViewById<AppCompatTextView>(R.id.tvNoAnswerNumber)

        tvNoAnswerNumber.text= noAnswer.toString()


        view.setOnClickListener {
            // When id is null, examCode is cleared for this click.
            if (model.id != null)
            { sharedPreferencesHelper.setString("examCode", model.id!!)
            } else {
                sharedPreferencesHelper.setString("examCode", "")
            }
            // examsMark is not unwrapped, so a null mark is stored as the text null; the next two
            // fields were already required non-null to compute noAnswer.
            sharedPreferencesHelper.setString("examMark", model.examsMark.toString())
            sharedPreferencesHelper.setString("correctNum", model.correctNumber!!.toString())
            sharedPreferencesHelper.setString("inCorrectNum", model.inCorrectNumber!!.toString())
            sharedPreferencesHelper.setString("noAnswer", noAnswer.toString())
            // A null examName is stored as an empty string so the activity is still started.
            sharedPreferencesHelper.setString("examName", model.examName ?: "")
             // The intent carries no extras, so the row passes data only through the strings
             // stored above.
             val intent=Intent(view.context, ShowExamActivityNew::class.java)

            view.context.startActivity(intent)
        }
    }
}
