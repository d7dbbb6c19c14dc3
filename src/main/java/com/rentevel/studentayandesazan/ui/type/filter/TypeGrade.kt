/*
 * Renders one grade entry in a list, using the layout type_grade, and handles taps on it. An entry
 * whose id is "All" has no back arrow and finishes FilterLessonActivity, clearing the course
 * selection either in the "FILTER" preferences or in FilterActivity's static fields. Any other
 * entry stores its id as courseSectionId and asks the activity to show the lesson fragment.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.GradeResult
import com.rentevel.studentayandesazan.ui.activity.FilterActivity
import com.rentevel.studentayandesazan.ui.activity.FilterLessonActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeGrade(val model: GradeResult.AllCourseInfoObjectList ,private val activity: FilterLessonActivity?) : DataItemBase<Any>(R.layout.type_grade) {


    override fun initializeView(view: View) {
        view.apply {
            findViewById<AppCompatTextView>(R.id.name).text = model.name

            // "All" is a sentinel id that finishes the screen instead of opening lessons, so its
            // row gets no back arrow.
            if (model.id == "All"){
                findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
            }else{
                findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.VISIBLE
            }

            setOnClickListener {
                val sp : SharedPreferencesHelper =
                    SharedPreferencesHelper(context, "FILTER")


                if (model.id != "All") {
                    // model.id must not be null here. activity may be null, in which case the id
                    // is stored but no fragment is shown.
                    sp.setString("courseSectionId", model.id!!)
                    activity?.showLessonFragment()
                } else {

                    // The stored isChange flag picks where the cleared selection goes: "1" writes
                    // it to the preferences, and anything else, including no value, writes it to
                    // FilterActivity's static fields. Either way, model.name must not be null.
                    when (sp.getString("isChange")) {
                        "1" -> {
                            sp.setString("courseId","")
                            sp.setString("courseSectionId","")
                            sp.setString("lessonNameFilter", model.name!!)

                        }
                        else -> {
                            FilterActivity.lessonName = model.name!!
                            FilterActivity.courseIdFilter = ""
                            FilterActivity.courseSectionIdFilter = ""
                        }
                    }

                    // Closes the lesson picker after the selection has been cleared; nothing
                    // happens if activity is null.
                    activity?.finish()

                }
            }
        }
    }



}
