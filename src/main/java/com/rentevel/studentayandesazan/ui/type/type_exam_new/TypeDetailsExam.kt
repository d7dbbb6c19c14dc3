/*
 * Binds one course row of an exam result into the type_details_exam layout, filling the correct,
 * incorrect and unanswered counts, the course name and a combined rank and percent label; it only
 * fills views and sets no click handling.
 */
package com.rentevel.studentayandesazan.ui.type.type_exam_new

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.GetExamResultResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeDetailsExam(private val model: GetExamResultResult.CourseList) :
    DataItemBase<Any>(R.layout.type_details_exam) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tvCorrectNumber).text =
            "${model.correctNumber}"

        view.findViewById<AppCompatTextView>(R.id.tvInCorrectNumber).text =
            "${model.inCorrectNumber}"

        view.findViewById<AppCompatTextView>(R.id.tvNoAnswerNumber).text =
            "${model.dontAnswerNumber}"

        view.findViewById<AppCompatTextView>(R.id.tv_course_exam).text = model.courseName


        // Kotlin string templates render a null field as the text "null" rather than failing.
        view.findViewById<AppCompatTextView>(R.id.tv_rank_percent).text =
            "تراز شما :${model.rank} -  % ${model.percent}"
    }
}
