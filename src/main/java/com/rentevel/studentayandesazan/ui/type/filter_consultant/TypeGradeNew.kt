/*
 * Binds a CourseExamResult into the type_grade row, showing its name and showing the back icon
 * only when the item has children. A tap on an item with children drills down by asking the host
 * CourseConsultantActivity to add a fragment for the item's id. A tap on a leaf records the item
 * as the chosen course and closes the activity. The "isChange" entry in the "FILTER" preferences
 * decides where that choice goes: preferences when it is "1", static fields on
 * FilterConsultantActivity otherwise. A null hasChild leaves the icon's visibility as it was and
 * makes taps do nothing.
 */
package com.rentevel.studentayandesazan.ui.type.filter_consultant

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.ui.activity.CourseConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeGradeNew(
    val model: CourseExamResult,
    private val activity: CourseConsultantActivity?
) : DataItemBase<Any>(R.layout.type_grade) {

    override fun initializeView(view: View) {

        view.findViewById<AppCompatTextView>(R.id.name).text = model.name

        // A null hasChild changes no visibility, so the icon keeps whatever state the layout or an
        // earlier binding left it in.
        when (model.hasChild) {
            true -> {
                view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.VISIBLE
            }
            false -> {
                view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
            }
            null -> {}
        }

        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (model.hasChild) {
                    true -> {
                        // The id must be non-null here, because the !! throws on null; with a null
                        // activity the tap does nothing.
                        activity?.addFragment(model.id!!, false)
                    }
                    false -> {
                        val helper = SharedPreferencesHelper(view.context, "FILTER")

                        // "1" stores the choice as preferences entries, and any other value stores
                        // it in static fields; in both cases the id and name must be non-null for
                        // the !! calls.
                        when (helper.getString("isChange")) {
                            "1" -> {
                                helper.setString("courseId", model.id!!)
                                helper.setString("lessonNameFilter", model.name!!)

                            }
                            else -> {
                                FilterConsultantActivity.lessonName = model.name!!
                                FilterConsultantActivity.courseIdFilter = model.id!!
                            }
                        }

                        // The activity closes after the choice is stored, whichever store was
                        // used.
                        activity?.finish()

                    }
                    null -> {}
                }

            }

        });

    }

}
