/*
 * Shows the lesson filter as a row in a filter list. The displayed lesson comes from the static
 * FilterFromActivity.lessonName or, when that is empty, from the "lessonNameFilter" entry in the
 * "FILTER" shared preferences. updateValue then switches the row between a set state and an unset
 * state. Tapping the row opens CourseFromActivity to pick a lesson. The delete button clears the
 * static lesson and course fields and resets the row.
 */
package com.rentevel.studentayandesazan.ui.type.from

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.CourseFromActivity
import com.rentevel.studentayandesazan.ui.activity.FilterFromActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter

class TypeFilterLessonFrom(private val title: String, private val icon: Int) : TypeFilter() {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)

        updateValue()

        // Lesson name, course id and course section id are cleared together. The shared-preference
        // entry is left as it is, so a later updateValue with an empty lessonName shows the saved
        // name again.
        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener {
            FilterFromActivity.lessonName = ""
            FilterFromActivity.courseIdFilter = ""
            FilterFromActivity.courseSectionIdFilter = ""
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatTextView>(R.id.title).text = title
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setVisibility(View.GONE)
            Utils.changeTintColor(
                view.findViewById<AppCompatImageView>(R.id.icon),
                R.color.gray_filter_icon
            )
        }

        // This starts a plain Intent with no extras, so the picked lesson reaches this row only
        // through the static fields or preferences read in updateValue.
        view.setOnClickListener { v ->
            if (view.context != null) view.context.startActivity(
                Intent(
                    view.context,
                    CourseFromActivity::class.java
                )
            )
        }
    }

    override fun updateValue() {
        // This guard makes updateValue a no-op when no view or context is attached.
        if (view == null || view.context == null) return
        // A non-empty static lessonName takes priority over the saved preference.
        if (FilterFromActivity.lessonName != "") view.findViewById<AppCompatTextView>(R.id.tvValue).text =
            FilterFromActivity.lessonName
        else {
            val sharedPreferencesHelper =
                SharedPreferencesHelper(view.context, "FILTER")
            view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                sharedPreferencesHelper.getString("lessonNameFilter")
        }

        // This fixed label empties the shown value, so the row falls into the unset state even
        // though lessonName is not empty.
        if (FilterFromActivity.lessonName == "همه دروس")
            view.findViewById<AppCompatTextView>(R.id.tvValue).text =  ""


        // The state follows the text actually shown. Non-empty text gives the fixed title, a
        // visible delete button and a blue icon. Empty text restores the constructor title, hides
        // delete and grays the icon.
        val b =
            view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != ""
        if (b) {
            view.findViewById<AppCompatTextView>(R.id.title).text = "درس"
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setVisibility(View.VISIBLE)
            Utils.changeTintColor(
                view.findViewById<AppCompatImageView>(R.id.icon),
                R.color.blue_600
            )
        } else if (!b) {
            view.findViewById<AppCompatTextView>(R.id.title).text = title
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setVisibility(View.GONE)
            Utils.changeTintColor(
                view.findViewById<AppCompatImageView>(R.id.icon),
                R.color.gray_filter_icon
            )
        }
    }
}
