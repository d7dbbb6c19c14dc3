/*
 * Shows one of the user's exams by reusing the history-row layout, filling only the name and date
 * and calling hide() on the ll container; a tap opens ShowDetailsExamActivity.
 */
package com.rentevel.studentayandesazan.ui.type.type_exam_new

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.model.result.GetMyExamResult
import com.rentevel.studentayandesazan.ui.activity.ShowDetailsExamActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeMyExam(private val model: GetMyExamResult) : DataItemBase<Any>(R.layout.type_exam_new_history_main) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_exam_name).text = model.examName

      view.findViewById<LinearLayoutCompat>(R.id.ll).hide()

        view.findViewById<AppCompatTextView>(R.id.tv_date).text =
            " زمان آزمون ${model.examDate}"


        // No date or time gating applies here, unlike TypeExamNewHistoryMain.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(view.context, ShowDetailsExamActivity::class.java)
                // The details screen gets only the exam id under the key "id", not the ExamCode
                // and ExamId extras the history row sends.
                intent.putExtra("id", model.id)
                view.context.startActivity(intent)

            }

        })
    }
}
