/*
 * Shows a "reservable until" filter row whose value is a day count, mapping the codes "7", "31"
 * and "62" to readable labels. The chosen code lives in the static FilterActivity.dayCountFilter,
 * with a stored dayCount in the "FILTER" preferences as the fallback source. initializeView binds
 * the row, calls updateValue to show any existing choice and wires the delete button and the
 * picker. showSelectDialog writes the picked code back and refreshes the row in place.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.FilterActivity
import com.rentevel.studentayandesazan.util.MainDialog

class TypeFilterTime(
    private val title: String,
    private val icon: Int
) : TypeFilter() {

    override fun initializeView(view: View) {
        view.apply {

            findViewById<AppCompatTextView>(R.id.title).text = this@TypeFilterTime.title

            findViewById<AppCompatImageView>(R.id.icon).setImageResource(this@TypeFilterTime.icon)

            // Shows a previously chosen period when the row is bound; it only acts if the
            // inherited view property is set.
            updateValue()

            findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener {
                // Only the in-memory code is cleared here. The stored dayCount entry is not
                // touched, so a later updateValue can still show it once dayCountFilter is empty.
                FilterActivity.dayCountFilter = ""

                findViewById<AppCompatTextView>(R.id.tvValue).text = ""

                findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE

                Utils.changeTintColor(findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)

                findViewById<AppCompatTextView>(R.id.title).text = this@TypeFilterTime.title

            }
            setOnClickListener {
                if (context != null) {
                    showSelectDialog()
                }
            }
        }


    }

    override fun updateValue() {
        if (view != null && view!!.context != null) {
            view!!.apply {

                // The in-memory code takes precedence over the stored one, and each source goes
                // through the same mapping. For example, "31" shows the one-month label, while an
                // unknown code such as "14" maps to "", which puts the row in its empty state
                // below.
                if (FilterActivity.dayCountFilter != "") {
                    findViewById<AppCompatTextView>(R.id.tvValue).text = when (FilterActivity.dayCountFilter) {
                        "7" -> {
                            "هفته آینده"
                        }
                        "31" -> {
                            "ماه آینده"
                        }
                        "62" -> {
                            "2 ماه آینده"
                        }
                        else -> {
                            ""
                        }
                    }
                } else {
                    // Reached only when dayCountFilter is empty; the stored dayCount goes through
                    // the same three-way mapping.
                    val sp: SharedPreferencesHelper = SharedPreferencesHelper(context, "FILTER")
                    findViewById<AppCompatTextView>(R.id.tvValue).text = when (sp.getString("dayCount")) {
                        "7" -> {
                            "هفته آینده"
                        }
                        "31" -> {
                            "ماه آینده"
                        }
                        "62" -> {
                            "2 ماه آینده"
                        }
                        else -> {
                            ""
                        }
                    }


                }

                // Any non-empty label shows the delete button, replaces the title with a fixed
                // heading and tints the icon blue; an empty label reverts all three to the
                // constructor title and grey.
                if (findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != "") {
                    findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.VISIBLE

                    findViewById<AppCompatTextView>(R.id.title).text = "امکان رزرو تا"

                    Utils.changeTintColor(findViewById<AppCompatImageView>(R.id.icon), R.color.blue_600)
                } else if (findViewById<AppCompatTextView>(R.id.tvValue).text.toString() == "") {
                    findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE

                    Utils.changeTintColor(findViewById<AppCompatImageView>(R.id.icon), R.color.gray_filter_icon)

                    findViewById<AppCompatTextView>(R.id.title).text = this@TypeFilterTime.title

                }
            }
        }
    }

    /**
     * The item values must match the codes mapped in updateValue, or a picked period would display
     * as empty after a refresh.
     */
    private fun showSelectDialog() {
        val items: ArrayList<MainDialog.BottomSheetItem> =
            ArrayList()
        items.add(MainDialog.BottomSheetItem("هفته آینده", "7"))

        items.add(MainDialog.BottomSheetItem("ماه آینده", "31"))

        items.add(MainDialog.BottomSheetItem("2 ماه آینده", "62"))

        MainDialog(view!!.context!!).showBottomSheetDialog(
            items,
            object : MainDialog.BottomSheetListener {
                override fun select(
                    bottomSheetDialog: BottomSheetDialog, item: MainDialog.BottomSheetItem
                ) {
                    // Stores the raw code, not the label; the label is rebuilt from the code by
                    // updateValue.
                    FilterActivity.dayCountFilter = item.value

                    view!!.findViewById<AppCompatTextView>(R.id.tvValue).text = item.title

                    view!!.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.VISIBLE

                    Utils.changeTintColor(view!!.findViewById<AppCompatImageView>(R.id.icon), R.color.blue_600)

                    view!!.findViewById<AppCompatTextView>(R.id.title).text = "امکان رزرو تا"



                    // The sheet is dismissed only after the row has been updated.
                    bottomSheetDialog?.cancel()
                }

                override fun cancel() {

                }
            })
    }
}
