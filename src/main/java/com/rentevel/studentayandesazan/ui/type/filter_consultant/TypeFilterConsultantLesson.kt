/*
 * Drives one row of the consultant filter screen that shows the chosen lesson, lets the user clear
 * it, and opens CourseConsultantActivity to pick another. initializeView fills the fixed title and
 * icon, calls updateValue, then wires the delete button and the row tap. The chosen lesson is read
 * first from the static FilterConsultantActivity.lessonName and otherwise from the
 * "lessonNameFilter" key in the "FILTER" preferences. Clearing empties both of these along with
 * the course and section id filters. updateValue switches the row between a filled look (fixed
 * label, visible delete button, blue icon) and an empty look (constructor title, hidden button,
 * gray icon).
 */
package com.rentevel.studentayandesazan.ui.type.filter_consultant

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.CourseConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter

/**
 * title is shown while no lesson is chosen, and icon is a drawable resource id set once on the
 * icon view.
 */
class TypeFilterConsultantLesson(private val title:String, private val icon:Int): TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
        // updateValue works through getView(), not the view parameter, so it only changes this row
        // if getView() already returns it at this point.
        updateValue()

        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Both the in-memory name and the saved key are emptied, because updateValue falls
                // back to preferences and would otherwise show the old lesson again.
                FilterConsultantActivity.lessonName = ""
                SharedPreferencesHelper(view.context, "FILTER").setString("lessonNameFilter", "")
                FilterConsultantActivity.courseIdFilter=""
                FilterConsultantActivity.courseSectionIdFilter=""
                // The empty look is applied directly here instead of through updateValue.
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                view.findViewById<AppCompatTextView>(R.id.title).text = title
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
                Utils.changeTintColor(
                    view.findViewById<AppCompatImageView>(R.id.icon),
                    R.color.gray_filter_icon
                )
            }
        })
        // Nothing is read back when the activity returns; the row shows a new choice only when
        // updateValue is called again.
        view.setOnClickListener {
            view.context?.let {
                it.startActivity(Intent(view.context, CourseConsultantActivity::class.java))
            }
        }
    }



    override fun updateValue() {
        getView()?.let {
            it.context?.let {
                // The in-memory name wins: for example, lessonName "" with a saved value "A" shows
                // "A", while lessonName "B" shows "B" whatever is saved.
                if (FilterConsultantActivity.lessonName != "") {
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                        FilterConsultantActivity.lessonName
                } else {
                    val prefs =
                    getView()?.context?.let {
                        SharedPreferencesHelper(
                            it,
                            "FILTER"
                        )
                    }
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                        prefs?.getString("lessonNameFilter")
                }
                // the "all lessons" choice is shown as no value
                if (FilterConsultantActivity.lessonName == "همه دروس") {
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text = ""
                }
                // hasValue is taken from the text actually shown, so it reflects both sources and
                // the blanking above.
                val hasValue: Boolean =
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text.toString() != ""

                if (hasValue) {

                    getView()?.findViewById<AppCompatTextView>(R.id.title)?.text = "درس"
                    getView()?.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility =
                        View.VISIBLE
                    getView()?.findViewById<AppCompatImageView>(R.id.icon)?.let {
                        Utils.changeTintColor(
                            it,
                            R.color.blue_600
                        )
                    }
                } else {

                    getView()?.findViewById<AppCompatTextView>(R.id.title)?.text = title
                    getView()?.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility =
                        View.GONE
                    getView()?.findViewById<AppCompatImageView>(R.id.icon)?.let {
                        Utils.changeTintColor(
                            it,
                            R.color.gray_filter_icon
                        )
                    }
                }
            }

        }
    }
}
