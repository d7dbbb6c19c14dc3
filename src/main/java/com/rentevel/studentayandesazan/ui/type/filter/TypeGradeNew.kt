/*
 * Binds one course row of the filter list and handles taps on it. A row whose hasChild is true
 * shows the back icon, and tapping it asks the hosting CourseActivity to add a fragment for the
 * row's id. A row whose hasChild is false hides the icon; tapping it records the chosen course,
 * sets VideoLearningActivity's static fields and closes the activity. The pick reaches other
 * screens only through shared state, either the "FILTER" preferences or static fields on
 * FilterActivity and VideoLearningActivity.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.ui.activity.CourseActivity
import com.rentevel.studentayandesazan.ui.activity.FilterActivity
import com.rentevel.studentayandesazan.ui.activity.VideoLearningActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeGradeNew(
    val model: CourseExamResult,
    private val activity: CourseActivity?
) :
    DataItemBase<Any>(R.layout.type_grade) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.name).text = model.name
        // When hasChild is null, the icon's visibility is left unchanged and the click handler
        // below does nothing.
        model.hasChild?.let {
            if (it) {
                view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.VISIBLE
            } else {
                view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
            }
        }
        view.setOnClickListener {
            model.hasChild?.let {
                if (it) {
                    // On this drill-down path nothing is saved. If the activity is null, the tap
                    // has no effect.
                    activity?.addFragment(
                        model.id!!,
                        false
                    )
                } else {
                    val prefs = SharedPreferencesHelper(view.context, "FILTER")

                    // TypeSort sets isChange to "1". After that, picks go into the preferences
                    // instead of FilterActivity's static fields. The id and name must be non-null
                    // or the !! throws.
                    if (prefs.getString("isChange") == "1") {
                        prefs.setString("courseId", model.id!!)
                        prefs.setString("lessonNameFilter", model.name!!)
                    } else {
                        FilterActivity.lessonName = model.name!!
                        FilterActivity.courseIdFilter = model.id!!
                    }

                    // These are set on every leaf tap before the branch below, so both exits carry
                    // this course's id.
                    VideoLearningActivity.isRef = true
                    VideoLearningActivity.courseId = model.id!!
                    // For video lessons the first click clears first and starts
                    // VideoLearningActivity; a filter pick and later clicks only finish this activity.
                    if (!CourseActivity.isMedia || VideoLearningActivity.first == false) {
                        activity?.finish()
                    } else {
                        VideoLearningActivity.first = false
                        activity?.finish()
                        view.context.startActivity(
                            Intent(
                                view.context,
                                VideoLearningActivity::class.java
                            )
                        )
                    }

                }
            }

        }

    }
}
