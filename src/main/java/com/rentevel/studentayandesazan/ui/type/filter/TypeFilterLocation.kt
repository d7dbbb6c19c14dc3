/*
 * Shows the city filter row. Tapping it starts FilterProvinceActivity, and nothing in this row
 * sets a city. updateValue shows FilterActivity.cityName or, when that is empty, the
 * "cityNameFilter" preference. The delete button clears the city name in memory and in the FILTER
 * preferences, along with the state and city ids. It then resets the title, value, delete button
 * and icon tint to the unselected look.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.FilterActivity
import com.rentevel.studentayandesazan.ui.activity.FilterProvinceActivity

class TypeFilterLocation(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
        // Called before the listeners are attached, so the row shows a city already held in memory
        // or preferences as soon as it is bound.
        updateValue()
        view.setOnClickListener {
            view.context?.startActivity(Intent(view.context, FilterProvinceActivity::class.java))
        }
        val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
        deleteFilter.setOnClickListener {
            FilterActivity.cityName = ""
            // Both the in-memory name and its stored copy must be emptied, or the next updateValue
            // call would refill the label from preferences. The state and city ids are cleared
            // along with them.
            SharedPreferencesHelper(view.context, "FILTER").setString("cityNameFilter", "")
            FilterActivity.stateIdFilter = ""
            FilterActivity.cityIdFilter = ""
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatTextView>(R.id.title).text = title
            val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
            deleteFilter.visibility = View.GONE
            Utils.changeTintColor(
                view.findViewById<AppCompatImageView>(R.id.icon),
                R.color.gray_filter_icon
            )
        }
    }

    override fun updateValue() {
        view?.let { view ->
            view.context?.let {
                // For example, an empty cityName with a non-empty stored value shows the stored
                // name. If both are empty, tvValue is left blank and the unselected branch below
                // runs.
                if (FilterActivity.cityName != ""){
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        FilterActivity.cityName
                }else {
                    val sharedPreferences = SharedPreferencesHelper(it, "FILTER")
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        sharedPreferences.getString("cityNameFilter")
                }
                val isFilter = view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != ""
                if (isFilter){
                    // While a city is shown, the title becomes a fixed short label; it goes back
                    // to the constructor title when the value is empty.
                    view.findViewById<AppCompatTextView>(R.id.title).text = "شهر"
                    val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
                    deleteFilter.visibility = View.VISIBLE
                    Utils.changeTintColor(
                        view.findViewById<AppCompatImageView>(R.id.icon),
                        R.color.blue_600
                    )
                }else if (!isFilter){
                    view.findViewById<AppCompatTextView>(R.id.title).text = title
                    val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
                    deleteFilter.visibility = View.GONE
                    Utils.changeTintColor(
                        view.findViewById<AppCompatImageView>(R.id.icon),
                        R.color.gray_filter_icon
                    )
                }
            }
        }
    }
}
