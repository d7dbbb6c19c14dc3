/*
 * Binds a lesson row and, on tap, stores the chosen lesson and closes the hosting activity. It
 * reuses TypeGradeNew's layout but always hides the back icon, so the row is never drilled into.
 * It writes the same "FILTER" preference keys or FilterActivity static fields and does not touch
 * VideoLearningActivity.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.LessonResult
import com.rentevel.studentayandesazan.ui.activity.FilterActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeLesson(
    val model: LessonResult,
    private val activity: FragmentActivity?
) : DataItemBase<Any>(R.layout.type_grade) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.name).text = model.name
        view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
        view.setOnClickListener {
            val prefs = SharedPreferencesHelper(view.context, "FILTER")

            // This follows the same rule as TypeGradeNew: an isChange of "1" set by TypeSort sends
            // the pick into the preferences. The id and name must be non-null or the !! throws.
            if (prefs.getString("isChange") == "1") {
                prefs.setString("courseId", model.id!!)
                prefs.setString("lessonNameFilter", model.name!!)
            } else {
                FilterActivity.lessonName = model.name!!
                FilterActivity.courseIdFilter = model.id!!
            }

            // Only the activity is closed here. Unlike TypeGradeNew, no video screen is started.
            activity?.finish()
        }
    }
}
