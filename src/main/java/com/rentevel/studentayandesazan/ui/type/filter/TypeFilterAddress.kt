/*
 * Draws a label-or-empty toggle row for the address filter and keeps it in step with the static
 * FilterActivity.hasAddressFilter field. initializeView binds the title and icon, calls
 * updateValue to draw the current state, and then wires a row tap that toggles the value and a
 * delete button that clears it. updateValue uses the static field and falls back to the
 * "hasAddress" entry of the "FILTER" preferences only when that field is empty. The tvValue text
 * then decides the delete button's visibility and the icon tint.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.FilterActivity

class TypeFilterAddress constructor(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    @SuppressLint("SetTextI18n", "InflateParams")
    override fun initializeView(view: View) {

        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)

        // This runs before the listeners are set, and it draws only if getView() is non-null at
        // this point.
        updateValue()

        val deleteButton = view.findViewById<AppCompatImageButton>(R.id.deleteFilter)
        deleteButton.setOnClickListener {
            // Clearing resets only the static field and leaves the stored "hasAddress" preference
            // as it is. A later updateValue with an empty field can therefore show the label again
            // from that preference.
            FilterActivity.hasAddressFilter = ""
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
            Utils.changeTintColor(
                view.findViewById(R.id.icon),
                R.color.gray_filter_icon
            )
        }

        view.setOnClickListener {
            // The toggle state is read back from the shown text, so empty text means off. One tap
            // sets "true" and the label, and a second tap clears both.
            val noValue = view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() == ""
            if (noValue) {
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                    View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = "بلـی"
                FilterActivity.hasAddressFilter = "true"
                Utils.changeTintColor(
                    view.findViewById(R.id.icon),
                    R.color.blue_600
                )
            } else if (!noValue) {
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                    View.GONE
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                FilterActivity.hasAddressFilter = ""
                Utils.changeTintColor(
                    view.findViewById(R.id.icon),
                    R.color.gray_filter_icon
                )
            }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun updateValue() {

        // With no view or no context, this method changes nothing.
        getView()?.let { view ->
            view.context?.let {
                // For example, a field of "true" shows the label. Any other non-empty value, such
                // as "false", shows empty text and never consults the preferences.
                if (FilterActivity.hasAddressFilter != "") {
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        when (FilterActivity.hasAddressFilter) {
                            "true" -> "بلـی"
                            else -> ""
                        }
                } else {
                    val sharedPreferencesHelper =
                        SharedPreferencesHelper(it, "FILTER")
                    view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        when (sharedPreferencesHelper.getString("hasAddress")) {
                            "" -> ""
                            else -> "بلـی"
                        }
                }

                // The button and tint follow the text just set, whichever branch produced it.
                val hasValue = view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != ""
                if (hasValue) {
                    view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                        View.VISIBLE
                    Utils.changeTintColor(
                        view.findViewById(R.id.icon),
                        R.color.blue_600
                    )
                } else if (!hasValue) {
                    view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                        View.GONE
                    Utils.changeTintColor(
                        view.findViewById(R.id.icon),
                        R.color.gray_filter_icon
                    )
                }

            }
        }
    }

}
