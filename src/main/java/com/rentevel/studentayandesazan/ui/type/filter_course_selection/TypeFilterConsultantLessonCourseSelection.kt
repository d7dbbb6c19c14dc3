/*
 * A filter row for picking a lesson shows a title, an icon and the chosen lesson name. The name
 * comes from FilterConsultantCourseSelectionActivity.lessonName, or from the "lessonNameFilter"
 * entry in the "FILTER" preferences when that field is empty. updateValue styles the row from the
 * text it ends up showing. A non-empty value swaps the title for a fixed label, shows the delete
 * button and tints the icon blue. An empty value restores the title, hides delete and tints the
 * icon gray. Tapping the row opens MActivity, and tapping delete clears the static and stored
 * selection and resets the row.
 */
package com.rentevel.studentayandesazan.ui.type.filter_course_selection

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantCourseSelectionActivity
import com.rentevel.studentayandesazan.ui.activity.MActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter

class TypeFilterConsultantLessonCourseSelection(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)

        // This runs after the title is set, because updateValue may replace the title with its own
        // label when a lesson is chosen.
        updateValue()

        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Clears the lesson name and both course ids held in the activity's static fields,
                // and the saved "lessonNameFilter" that updateValue falls back to.
                FilterConsultantCourseSelectionActivity.lessonName = ""
                SharedPreferencesHelper(view.context, "FILTER").setString("lessonNameFilter", "")
                FilterConsultantCourseSelectionActivity.courseIdFilter = ""
                FilterConsultantCourseSelectionActivity.courseSectionIdFilter = ""

                // The row is reset by hand to the same state that updateValue gives an empty
                // value.
                view.findViewById<AppCompatTextView>(R.id.tvValue)
                    .text = ""

                view.findViewById<AppCompatTextView>(R.id.title)
                    .text = title

                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
                
                Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)
            }

        });

        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // MActivity is opened with no extras, so any choice made there reaches this row
                // only through the static fields or preferences that updateValue reads.
                view.context?.startActivity(
                    Intent(
                        view.context,
                        MActivity::class.java
                    )
                )
            }

        });

    }

    override fun updateValue() {

        // This view is the inherited property, not initializeView's parameter, and the method
        // returns early while it or its context is missing.
        if (view == null) return

        if (view.context == null) return


        // The static field takes precedence. An empty field with "X" stored shows "X", and a field
        // holding "Y" shows "Y" whatever is stored.
        when(FilterConsultantCourseSelectionActivity.lessonName) {
            "" -> {
                SharedPreferencesHelper(
                    view.context,
                    "FILTER"
                ).let {
                    view.findViewById<AppCompatTextView>(R.id.tvValue)
                        .text = it.getString("lessonNameFilter")
                }
            }
            else -> {
                view.findViewById<AppCompatTextView>(R.id.tvValue)
                    .text = FilterConsultantCourseSelectionActivity.lessonName
            }
        }

        // A lessonName equal to this fixed string counts as no selection and blanks the value.
        // Only the static field is compared, so the same string coming from preferences is still
        // shown.
        if (FilterConsultantCourseSelectionActivity.lessonName == "همه دروس"){
            view.findViewById<AppCompatTextView>(R.id.tvValue)
                .text = ""
        }

        // The shown text decides the style, not the sources, so the blanking above makes the row
        // take the empty branch.
        var value = view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString()

        // check value

        if (value != "") {
            view.findViewById<AppCompatTextView>(R.id.title).text = "درس"

            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.VISIBLE

            Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.blue_600)
        }
        else if (value == ""){
            view.findViewById<AppCompatTextView>(R.id.title).text = this.title
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE

            Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)
        }

    }
}
