/*
 * A filter row for picking a city shows a title, an icon and the chosen city name. The name comes
 * from FilterConsultantCourseSelectionActivity.cityName, or from the "cityNameFilter" entry in the
 * "FILTER" preferences when that field is empty. updateValue styles the row from the shown text: a
 * non-empty value shows a fixed label, the delete button and a blue icon, and an empty value shows
 * the original title, hides delete and gives a gray icon. Tapping the row opens
 * FilterProvinceActivity, and tapping delete clears the city name, the state and city ids and the
 * stored name.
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
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantCourseSelectionActivity
import com.rentevel.studentayandesazan.ui.activity.FilterProvinceActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter

class TypeFilterLocationCourseSelection(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    override fun initializeView(view: View) {

        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)

        // This runs after the title is set, because updateValue may replace it with a fixed label
        // when a city is chosen.
        updateValue()

        view.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // FilterProvinceActivity is opened with no extras, so a choice made there comes
                // back only through the static fields or preferences read in updateValue.
                view.context?.startActivity(
                    Intent(
                        view.context,
                        FilterProvinceActivity::class.java
                    )
                )
            }

        })

        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                FilterConsultantCourseSelectionActivity.cityName = ""
                FilterConsultantCourseSelectionActivity.stateIdFilter = ""
                FilterConsultantCourseSelectionActivity.cityIdFilter = ""


                // The row is reset by hand to the state updateValue gives an empty value.
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                view.findViewById<AppCompatTextView>(R.id.title).text = title
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
                Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)

                // The stored name must also be cleared. Since cityName is now empty, the next
                // updateValue would otherwise fall back to it and show the old city again.
                SharedPreferencesHelper(view.context, "FILTER").setString("cityNameFilter", "")
            }
        })

    }

    override fun updateValue() {
        // This view is the inherited property, and the method returns early while it or its
        // context is missing.
        if (view == null) return

        if (view.context == null) return



        // The static field takes precedence. An empty cityName with "Tehran" stored shows
        // "Tehran", and a non-empty cityName is shown whatever is stored.
        when(FilterConsultantCourseSelectionActivity.cityName) {
            "" -> {
                SharedPreferencesHelper(
                    view.context,
                    "FILTER"
                ).let {
                    view.findViewById<AppCompatTextView>(R.id.tvValue)
                        .text = it.getString("cityNameFilter")
                }
            }
            else -> {
                view.findViewById<AppCompatTextView>(R.id.tvValue)
                    .text = FilterConsultantCourseSelectionActivity.cityName
            }
        }

        // The style is chosen from the text actually shown, so the preference fallback counts as a
        // selection.
        var value = view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString()

        // check value

        if (value != "") {
            view.findViewById<AppCompatTextView>(R.id.title).text = "شهر"
            // Visibility changes here go through the core show and hide extensions, not a direct
            // visibility assignment.
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).show()
            Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.blue_600)
        }
        else if (value == ""){
            view.findViewById<AppCompatTextView>(R.id.title).text = this.title
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).hide()
            Utils.changeTintColor(view.findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)
        }


    }

}
