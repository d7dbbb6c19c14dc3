/*
 * Fills a row with the lesson name from a CourseExamResult, and each tap starts
 * FilterLessonQuestionActivity with that result attached.
 */
package com.rentevel.studentayandesazan.ui.type.question

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.ui.activity.FilterLessonQuestionActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

class TypeLessonQuestionBudgeting(private val model: CourseExamResult) : DataItemBase<Any>(R.layout.type_lesson_question) {


    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.lessonName).text = model.name
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                view.context.startActivity(
                        Intent(view.context, FilterLessonQuestionActivity::class.java).apply {
                            // The cast to Serializable selects which putExtra overload is used.
                            // The extra key "model" must match the key the receiving activity
                            // reads.
                            putExtra("model", model as Serializable)
                        })
            }
        })
    }
}
