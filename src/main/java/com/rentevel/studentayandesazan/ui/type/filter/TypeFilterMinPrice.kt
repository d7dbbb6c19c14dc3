/*
 * Shows and edits a minimum-price filter row. The value shown comes from
 * `FilterActivity.minPriceFilter`, or from the "minPrice" entry of the "FILTER" preferences when
 * that field is empty. Tapping the row opens a number-input dialog whose OK button writes the
 * shared field and updates the row. The delete button clears both the field and the shown text.
 * After each change, the delete button's visibility and the icon tint are set from whether
 * `tvValue` holds text.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.NumberTextWatcher
import com.rentevel.studentayandesazan.ui.activity.FilterActivity

/**
 * `title` is the row label text and `icon` a drawable resource id, both applied in
 * `initializeView`.
 */
class TypeFilterMinPrice(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
        // Runs before the listeners are attached, so the row opens showing the stored filter and
        // the matching button and tint state.
        updateValue()
        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener {
            // Only the in-memory field is cleared, not the "FILTER" preferences, so a later
            // `updateValue` falls back to any stored "minPrice" again.
            FilterActivity.minPriceFilter = ""
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
            Utils.changeTintColor(
                view.findViewById(R.id.icon),
                R.color.gray_filter_icon
            )

        }
        view.setOnClickListener {
            // The callback runs only for non-empty input and marks the row active by showing the
            // delete button and tinting the icon blue.
            showDialogInput(
                view.context,
                view.findViewById(R.id.tvValue)
            ) {
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility =
                    View.VISIBLE
                Utils.changeTintColor(
                    view.findViewById(R.id.icon),
                    R.color.blue_600
                )
            }
        }
    }

    override fun updateValue() {
        // Returns early while the inherited `view` is unset or has no context.
        if (view == null || view.context == null)
            return

        // The in-memory value takes precedence; for example, "500000" is shown as "500000"
        // followed by the fixed suffix string.
        if (FilterActivity.minPriceFilter != "") {
            view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                FilterActivity.minPriceFilter + " \u062a\u0648\u0645\u0627\u0646"
        } else {
            val minimumPrice: String? = SharedPreferencesHelper(
                view.context,
                "FILTER"
            ).getString("minPrice")

            // An empty stored value leaves `tvValue` empty, without the suffix.
            if (minimumPrice != "") {
                view.findViewById<AppCompatTextView>(R.id.tvValue).text =
                    minimumPrice + " \u062a\u0648\u0645\u0627\u0646"
            } else {
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = minimumPrice
            }
        }

        // The row state follows the shown text rather than the filter field: non-empty shows the
        // delete button with a blue icon, empty hides it with a gray icon and reapplies the title.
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
            view.findViewById<AppCompatTextView>(R.id.title).text = title
        }
    }

    /**
     * Builds a new dialog on every call and does nothing when `context` is null; `textView` is
     * updated directly and `function` runs after a non-empty entry.
     */
    fun showDialogInput(
        context: Context?,
        textView: AppCompatTextView,
        function: () -> Unit
    ) {
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val view: View = inflater.inflate(R.layout.dialog_filter_input, null, false)
            builder.setView(view)
            val dialog = builder.create()
            // Clears the window background so only the inflated layout's own drawing shows.
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            view.findViewById<AppCompatEditText>(R.id.etInput).addTextChangedListener(
                NumberTextWatcher(
                    view.findViewById<AppCompatEditText>(R.id.etInput)
                )
            )

            view.findViewById<AppCompatButton>(R.id.btnOk).apply {
                setOnClickListener {
                    val input = view.findViewById<AppCompatEditText>(R.id.etInput).text.toString()
                    // Stored even when blank, so confirming an empty field clears the in-memory
                    // filter before `updateValue` recomputes the row from preferences.
                    FilterActivity.minPriceFilter = input
                    if (input != "") {
                        textView.text =
                            input + " \u062a\u0648\u0645\u0627\u0646"
                        function.invoke()
                    } else {
                        updateValue()
                    }
                    // The dialog closes on both branches after the row is updated.
                    dialog.dismiss()
                }
            }
            dialog.show()
        }
    }
}
