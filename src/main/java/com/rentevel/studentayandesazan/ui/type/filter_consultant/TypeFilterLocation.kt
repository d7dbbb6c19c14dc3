/*
 * Drives the city row of the consultant filter screen: it shows the chosen city, lets the user
 * clear it, and opens FilterProvinceActivity to pick one. initializeView sets the title and icon,
 * calls updateValue, and wires the row tap and the delete button. The value comes from the static
 * FilterConsultantActivity.cityName, or from the "cityNameFilter" key in the "FILTER" preferences
 * when that field is empty. Clearing empties the name, the saved key, and the state and city id
 * filters. updateValue then shows either the filled look (fixed label, delete button, blue icon)
 * or the empty look (constructor title, no button, gray icon).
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
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.FilterProvinceActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter

class TypeFilterLocation(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
        // updateValue reads the row through getView(), so it affects this view only if getView()
        // already returns it.
        updateValue()

        // The picked city is not read back here; the row only reflects it the next time
        // updateValue runs.
        view.setOnClickListener {
            view.context?.let {
                it.startActivity(Intent(view.context, FilterProvinceActivity::class.java))
            }

        }
        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The state and city ids are cleared together with the name, so no part of the old
                // location stays in the static filter fields.
                FilterConsultantActivity.cityName = ""
                SharedPreferencesHelper(view.context, "FILTER").setString("cityNameFilter", "")
                FilterConsultantActivity.stateIdFilter=""
                FilterConsultantActivity.cityIdFilter=""
                // The empty look is restored by hand here rather than by calling updateValue.
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                view.findViewById<AppCompatTextView>(R.id.title).text = title
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
                Utils.changeTintColor(
                    view.findViewById<AppCompatImageView>(R.id.icon),
                    R.color.gray_filter_icon
                )
                view.context?.let {
                    SharedPreferencesHelper(it,"FILTER").setString("cityNameFilter","")
                }
            }
        })
    }

    override fun updateValue() {
        getView()?.let {
            it.context?.let {

                // A non-empty cityName is shown as is; only when it is "" does the saved value
                // appear, and if nothing is saved the row falls to the empty look.
                if (FilterConsultantActivity.cityName != "") {
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                        FilterConsultantActivity.cityName
                } else {
                    val prefs = getView()?.context?.let { SharedPreferencesHelper(it,"FILTER") }
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                        prefs?.getString("cityNameFilter")
                }
                // The decision rests on the text displayed, so a value from either source counts.
                val hasValue: Boolean =
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text.toString() != ""

                if (hasValue) {

                    // Once a city is set, the fixed label replaces the constructor title and the
                    // delete button appears.
                    getView()?.findViewById<AppCompatTextView>(R.id.title)?.text = "شهر"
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
