/*
 * Renders the price-range row of a filter list and lets the user edit it through a dialog. The
 * range is held in FilterActivity's companion fields maxPriceFilter and minPriceFilter, which
 * other code shares, and lessonName from the same companion decides whether the row is enabled.
 * initializeView binds the title and icon, draws the current state, and wires the delete button
 * and the row click. The dialog writes cleaned digit strings back to the companion fields and then
 * calls updateValue through its callback. updateValue turns the two fields into the row's label,
 * delete-button visibility and icon tint; when both are empty it uses the values saved under the
 * FILTER preferences instead.
 */
package com.calririx.rentevel.student.ui.type.filter

import android.content.Context
import android.graphics.Color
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
import com.rentevel.studentayandesazan.ui.activity.FilterActivity.Companion.lessonName
import com.rentevel.studentayandesazan.ui.activity.FilterActivity.Companion.maxPriceFilter
import com.rentevel.studentayandesazan.ui.activity.FilterActivity.Companion.minPriceFilter
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter

/**
 * title and icon are fixed for each row; the range itself is not kept in the instance.
 */
class TypeFilterMaxPrice(private val title: String, private val icon: Int) : TypeFilter() {


    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)

        // Shows whatever range the companion fields or the saved preferences already hold when the
        // row is bound.
        updateValue()
        // Clears only the in-memory bounds, not the FILTER preferences, so a later updateValue
        // with both fields empty shows the saved values again.
        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener {
            maxPriceFilter = ""
            minPriceFilter = ""
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
            Utils.changeTintColor(
                view.findViewById(R.id.icon),
                R.color.gray_filter_icon
            )
        }
        view.setOnClickListener {
            // The callback runs after OK has stored the new bounds, so updateValue inside it sees
            // them and redoes the visibility and tint set just above.
            showDialogInput(view.context) {
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility =
                    View.VISIBLE
                Utils.changeTintColor(
                    view.findViewById(R.id.icon),
                    R.color.blue_600
                )
                updateValue()
            }
        }
    }

    override fun updateValue() {
        // view is inherited and nullable; without a bound view that has a context there is nothing
        // to draw.
        if (view != null && view!!.context != null) {
            // No lesson chosen: the title is greyed and the row is disabled, so its click listener
            // does not open the dialog.
            if (lessonName == ""){
                view!!.findViewById<AppCompatTextView>(R.id.title).setTextColor(Color.parseColor("#b1b1b1"))
                view!!.isEnabled = false }
            else{
                view!!.findViewById<AppCompatTextView>(R.id.title).setTextColor(Color.parseColor("#616161"))
                view!!.isEnabled = true
            }
            // The label depends on which bounds are set, e.g. min 500 and max 2000 give a from-to
            // label; only one set gives a one-sided label.
            if (maxPriceFilter != "" && minPriceFilter != "") {
                view!!.findViewById<AppCompatTextView>(R.id.tvValue).text =
                    "از $minPriceFilter تا $maxPriceFilter تومان"
            } else if (maxPriceFilter != ""){
                view!!.findViewById<AppCompatTextView>(R.id.tvValue).text =
                    "حداکثر $maxPriceFilter تومان"
            } else if (minPriceFilter != ""){
                view!!.findViewById<AppCompatTextView>(R.id.tvValue).text =
                    "حداقل $minPriceFilter تومان"
            } else {
                // Both fields empty: fall back to the saved maxPrice and minPrice; unless both are
                // saved, the label is the raw max string, which may be empty.
                val helper = SharedPreferencesHelper(view!!.context, "FILTER")
                val max = helper.getString("maxPrice")
                val min = helper.getString("minPrice")
                if (max != "" && min != ""){
                    view!!.findViewById<AppCompatTextView>(R.id.tvValue).text =
                        "از $min تا $max تومان"
                }else{
                    view!!.findViewById<AppCompatTextView>(R.id.tvValue).text = max
                }

            }

            // The delete button and the blue icon follow whether any label text ended up shown;
            // the empty case also restores the title.
            val state = view!!.findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != ""
            if (state) {
                view!!.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                    View.VISIBLE
                Utils.changeTintColor(
                    view!!.findViewById(R.id.icon),
                    R.color.blue_600
                )
            } else if (!state) {
                view!!.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility =
                    View.GONE
                Utils.changeTintColor(
                    view!!.findViewById(R.id.icon),
                    R.color.gray_filter_icon
                )
                view!!.findViewById<AppCompatTextView>(R.id.title).text = title
            }
        }
    }

    /**
     * Clears both bounds and redraws; with nothing saved in preferences the row goes back to grey
     * with no delete button.
     */
    fun disable() {
        maxPriceFilter = ""
        minPriceFilter = ""
        updateValue()
    }


    private fun showDialogInput(context: Context?, function: () -> Unit) {
        if (context != null) {
            val builder = AlertDialog.Builder(context)
            val viewBoxFav = LayoutInflater.from(context)
                .inflate(R.layout.dialog_filter_input, null, false)
            builder.setView(viewBoxFav)
            val alertDialog: AlertDialog? = builder.create()
            // A transparent window background lets the inflated layout's own shape show instead of
            // the default dialog box.
            alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)


            viewBoxFav.findViewById<AppCompatEditText>(R.id.etInput).addTextChangedListener(
                NumberTextWatcher(
                    viewBoxFav.findViewById(
                        R.id.etInput
                    )
                )
            )

            viewBoxFav.findViewById<AppCompatEditText>(R.id.etInputMin).addTextChangedListener(
                NumberTextWatcher(
                    viewBoxFav.findViewById(
                        R.id.etInputMin
                    )
                )
            )

            // Prefills both inputs with the current bounds; the watchers are already attached, so
            // they also see this text.
            viewBoxFav.findViewById<AppCompatEditText>(R.id.etInput).setText(maxPriceFilter)
            viewBoxFav.findViewById<AppCompatEditText>(R.id.etInputMin).setText(minPriceFilter)


            viewBoxFav.findViewById<AppCompatButton>(R.id.btnOk).setOnClickListener {
                // Both bounds are stored as plain ASCII digit strings; an empty input leaves that
                // bound empty.
                maxPriceFilter = viewBoxFav.findViewById<AppCompatEditText>(R.id.etInput).text.toString().digitsOnly()
                minPriceFilter = viewBoxFav.findViewById<AppCompatEditText>(R.id.etInputMin).text.toString().digitsOnly()

                // Compare only when both are set, since toBigInteger throws on an empty string.
                // BigInteger compares numerically without overflow on long input, e.g. max 500 and
                // min 1000 are swapped to min 500 and max 1000.
                if (maxPriceFilter != "" && minPriceFilter != ""){
                    // Swap so the minimum never exceeds the maximum
                    if (maxPriceFilter.replace(",", "").toBigInteger() < minPriceFilter.replace(",", "").toBigInteger()) {
                        val maxPriceFilterHolder = maxPriceFilter
                        val minPriceFilterHolder = minPriceFilter
                        maxPriceFilter = minPriceFilterHolder
                        minPriceFilter = maxPriceFilterHolder
                    }

                }
                // The callback runs before dismiss, while the companion fields already hold the
                // new bounds.
                function.invoke()
                alertDialog!!.dismiss()
            }
            alertDialog?.show()
        }
    }

    // Converts Persian digits to English and keeps only the digits
    private fun String.digitsOnly(): String {
        // Non-digits such as separators and spaces are dropped, e.g. "1,200 " becomes "1200".
        return Utils.persianToEnglish(this).replace(Regex("[^0-9]"), "")
    }

}
