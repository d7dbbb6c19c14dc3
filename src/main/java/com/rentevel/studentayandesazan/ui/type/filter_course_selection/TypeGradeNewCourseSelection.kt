/*
 * Renders one CourseExamResult as an entry in a course list. The name is always shown, and the
 * back icon is visible only when hasChild is true. Clicking an entry with children asks the
 * activity to add a fragment for that entry's id. Clicking an entry without children records the
 * course and closes the activity. When hasChild is null, the icon keeps its layout default and a
 * click does nothing.
 */
package com.rentevel.studentayandesazan.ui.type.filter_course_selection

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantCourseSelectionActivity
import com.rentevel.studentayandesazan.ui.activity.MActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeGradeNewCourseSelection(
    val model: CourseExamResult,
    private val activity: MActivity?
) : DataItemBase<Any>(R.layout.type_grade) {

    override fun initializeView(view: View) {

        view.findViewById<AppCompatTextView>(R.id.name).text = model.name

        when(model.hasChild){
            true -> {
                view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.VISIBLE
            }
            false -> {
                view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
            }
            null -> {}
        }

        view.setOnClickListener {
            when(model.hasChild){
                true -> {
                    // A parent entry must carry a non-null id, or the unwrap throws. The false
                    // argument is passed through as is.
                    activity?.addFragment(model.id!!, false)

                }
                false -> {
                    val mSharedPref = SharedPreferencesHelper(view.context, "FILTER")
                    // Stores the selection directly when an existing filter is being changed
                    when(mSharedPref.getString("isChange")){
                        "1" -> {
                            // In change mode the id and name are saved under "courseId" and
                            // "lessonNameFilter". Both must be non-null, which also holds for the
                            // static-field branch.
                            mSharedPref.setString("courseId", model.id!!)
                            mSharedPref.setString("lessonNameFilter", model.name!!)
                        }
                        else -> {
                            FilterConsultantCourseSelectionActivity.lessonName = model.name!!
                            FilterConsultantCourseSelectionActivity.courseIdFilter = model.id!!
                        }
                    }

                    // Runs after either storage branch. If activity is null, the choice is stored
                    // but the screen stays open.
                    activity?.finish()
                }
                null -> {}
            }
        }


    }

}
