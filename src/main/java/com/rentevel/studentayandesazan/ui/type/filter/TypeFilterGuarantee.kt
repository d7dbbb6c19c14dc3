/*
 * Shows a yes/no guarantee filter row and keeps it in step with
 * FilterActivity.guaranteeTypeFilter. initializeView fills in the title and icon, calls
 * updateValue to restore the current state, then adds two click handlers. Tapping the row switches
 * between selected ("1") and cleared (""), and the delete button always clears. The text of
 * tvValue is the only record of whether the row is selected. The label, the delete button's
 * visibility and the icon tint must therefore change together, so that the next tap reads the
 * right state.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.FilterActivity

class TypeFilterGuarantee(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
        // Runs before the listeners are attached so the row shows the current selection when it
        // first appears; updateValue works through the inherited view property and does nothing
        // while that is null.
        updateValue()
        val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
        deleteFilter.setOnClickListener {
            // An empty string means no guarantee filter, and the rest of this handler returns the
            // row to its gray, unselected look.
            FilterActivity.guaranteeTypeFilter = ""
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
            deleteFilter.visibility = View.GONE
            Utils.changeTintColor(
                view.findViewById<AppCompatImageView>(R.id.icon),
                R.color.gray_filter_icon
            )
        }
        view.setOnClickListener {
            // Tapping an unselected row selects it, and tapping a selected row clears it. For
            // example, the first tap sets the label and sets the field to "1", and the second tap
            // sets both back to "".
            val noneSelected = view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() == ""
            if (noneSelected){
                val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
                deleteFilter.visibility = View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = "\u0628\u0644\u0640\u06cc"
                // "1" is the only field value that updateValue turns back into the selected label.
                FilterActivity.guaranteeTypeFilter = "1"
                Utils.changeTintColor(
                    view.findViewById<AppCompatImageView>(R.id.icon),
                    R.color.blue_600
                )
            }else if (!noneSelected){
                val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
                deleteFilter.visibility = View.GONE
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                FilterActivity.guaranteeTypeFilter = ""
                Utils.changeTintColor(
                    view.findViewById<AppCompatImageView>(R.id.icon),
                    R.color.gray_filter_icon
                )
            }
        }
    }

    override fun updateValue() {
        view?.let { view ->
            view.context?.let {
                // A non-empty value in memory takes precedence. Only when it is empty does the row
                // fall back to the "guaranteeType" entry in the FILTER preferences, where any
                // non-empty stored string counts as selected. For example, a field of "" with a
                // stored "x" shows the label, while a field of "2" shows nothing.
                if (FilterActivity.guaranteeTypeFilter != ""){
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        if (FilterActivity.guaranteeTypeFilter == "1") "\u0628\u0644\u0640\u06cc" else ""
                }else {
                    val sharedPreferences = SharedPreferencesHelper(it, "FILTER")
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        if (sharedPreferences.getString("guaranteeType") == "") "" else "\u0628\u0644\u0640\u06cc"
                }
                // The delete button and the icon tint follow from the label just written, so both
                // sources above end in the same visible state.
                val isFilter = view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != ""
                if (isFilter){
                    val deleteFilter = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
                    deleteFilter.visibility = View.VISIBLE
                    Utils.changeTintColor(
                        view.findViewById<AppCompatImageView>(R.id.icon),
                        R.color.blue_600
                    )
                }else if (!isFilter){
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
