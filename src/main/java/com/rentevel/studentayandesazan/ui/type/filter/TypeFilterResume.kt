/*
 * Handles a filter row for "have booklet" that can only be on or off. Tapping the row switches it
 * between empty text and a fixed label, and sets `FilterActivity.haveBookletFilter` to "true" or
 * "" to match. The delete button turns it off. `updateValue` restores the state from the shared
 * field, or from the "haveBooklet" entry of the "FILTER" preferences when the field is empty, then
 * sets the delete button and icon tint from the shown text.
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

class TypeFilterResume(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
        updateValue()

        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener {
            // Clears only the in-memory field; the preferences entry is left as it is.
            FilterActivity.haveBookletFilter = ""
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
            Utils.changeTintColor(
                view.findViewById(R.id.icon),
                R.color.gray_filter_icon
            )
        }

        view.setOnClickListener {
            // The toggle direction is chosen from the shown text, not from the field, so the text
            // and `haveBookletFilter` must be changed together, as both branches do.
            if (view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() == "") {
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                    View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                    "\u0628\u0644\u0640\u06cc"
                // The literal "true" is the only value `updateValue` treats as on when reading the
                // field.
                FilterActivity.haveBookletFilter = "true"
                Utils.changeTintColor(
                    view.findViewById(R.id.icon),
                    R.color.blue_600
                )
            } else if (view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != "") {
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                FilterActivity.haveBookletFilter = ""
                Utils.changeTintColor(
                    view.findViewById(R.id.icon),
                    R.color.gray_filter_icon
                )
            }
        }

    }

    override fun updateValue() {
        if (view == null || view.context == null)
            return

        // A non-empty field wins: "true" shows the label and any other string shows nothing. In
        // the fallback, any non-empty stored string shows the label, not only "true".
        if (FilterActivity.haveBookletFilter != "")
            view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                if (FilterActivity.haveBookletFilter == "true") "\u0628\u0644\u0640\u06cc" else ""
        else
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = if (SharedPreferencesHelper(
                    view.context,
                    "FILTER"
                ).getString("haveBooklet") == ""
            ) "" else "\u0628\u0644\u0640\u06cc"

        // Same button and tint rule as the delete and tap handlers; unlike the price row, the
        // title is not reapplied when the text is empty.
        if (view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != "") {
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                View.VISIBLE
            Utils.changeTintColor(
                view.findViewById(R.id.icon),
                R.color.blue_600
            )
        } else if (view.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() == "") {
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                View.GONE
            Utils.changeTintColor(
                view.findViewById(R.id.icon),
                R.color.gray_filter_icon
            )
        }
    }
}
