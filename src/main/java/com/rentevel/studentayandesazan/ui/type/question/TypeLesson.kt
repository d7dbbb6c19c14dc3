/*
 * Binds one CourseExamResult to a list row and turns a tap into navigation. A row whose hasChild
 * is true drills deeper inside the hosting FilterLessonQuestionActivity. A row whose hasChild is
 * false hands its id and name to DownloadQuestionActivity through that class's static fields, then
 * closes the filter screen. The values passed on sit in static and companion fields, so they
 * outlive this row and are read by other screens.
 */
package com.rentevel.studentayandesazan.ui.type.question

import android.content.Intent
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.ui.activity.DownloadQuestionActivity
import com.rentevel.studentayandesazan.ui.activity.FilterLessonQuestionActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeLesson(val model: CourseExamResult, private val activity: FilterLessonQuestionActivity?) : DataItemBase<Any>(R.layout.type_grade) {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.name).text = model.name

        // A null hasChild matches neither branch, so the icon keeps whatever visibility the
        // inflated view already had.
        if (model.hasChild == true)
            view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.VISIBLE
        else if (model.hasChild == false)
            view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Log.e("parent", "parent: ${model.prentId}")
                // This runs on every tap before the branch and throws if id is null, so a row with
                // a null hasChild sets only this ID.
                FilterLessonQuestionActivity.ID = (model.id ?: throw NullPointerException())
                if (model.hasChild == true) {
                    examName = model.name ?: throw NullPointerException()
                    activity?.addFragment(model.id ?: throw NullPointerException(), false)
                } else if (model.hasChild == false) {
                    DownloadQuestionActivity.isRef = true
                    DownloadQuestionActivity.courseId = (model.id ?: throw NullPointerException())
                    DownloadQuestionActivity.courseName = (model.name ?: throw NullPointerException())
                    // When first is already false, the only step is finishing this activity; when
                    // it is true, it is cleared once and DownloadQuestionActivity is started after
                    // the finish.
                    if (!DownloadQuestionActivity.first)
                        activity?.finish()
                    else {
                        DownloadQuestionActivity.first = false
                        activity?.finish()
                        view.context.startActivity(Intent(view.context, DownloadQuestionActivity::class.java))
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Shared by every row; it keeps the name of the last tapped row that had children and
         * stays empty until such a tap.
         */
        var examName = ""
    }
}
