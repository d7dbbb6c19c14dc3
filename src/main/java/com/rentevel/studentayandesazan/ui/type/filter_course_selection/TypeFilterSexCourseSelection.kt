/*
 * Drives the gender row of a filter list. The chosen gender is kept in two static fields of
 * FilterConsultantCourseSelectionActivity: genderFilter holds the option value and genderName
 * holds its label. When genderName is empty, the label saved under "genderName" in the "FILTER"
 * preferences is used instead. A row click opens a two-option bottom sheet, and the delete button
 * clears the choice. In the selected state the label is shown, the delete button is visible, the
 * icon is tinted blue_600 and the title becomes a fixed heading. In the empty state the icon is
 * gray, the delete button is hidden and the constructor title is shown.
 */
package com.rentevel.studentayandesazan.ui.type.filter_course_selection

import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantCourseSelectionActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter
import com.rentevel.studentayandesazan.util.MainDialog

class TypeFilterSexCourseSelection(private val title: String, private val icon: Int) : TypeFilter() {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)

        // Called after the title and icon are bound, so an existing choice replaces that title and
        // tint at once. updateValue works through the inherited view property, not this parameter,
        // and does nothing while that view or its context is null.
        updateValue()

        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener {
            // Clearing resets the activity fields, this row's views and the saved "genderName", so
            // the preference fallback in updateValue finds nothing either.
            FilterConsultantCourseSelectionActivity.genderFilter = ""
            FilterConsultantCourseSelectionActivity.genderName = ""
            SharedPreferencesHelper(view.context, "FILTER").setString("genderName", "")
            view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
            view.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE
            // Restores the same look as the empty branch of updateValue.
            Utils.changeTintColor(
                view.findViewById(R.id.icon),
                R.color.gray_filter_icon
            )
            view.findViewById<AppCompatTextView>(R.id.title).text = title

        }
        // showSelectDialog force-unwraps the inherited view and its context, so the dialog only
        // opens when a context is present.
        view.setOnClickListener {
            if (view.context != null)
                showSelectDialog()
        }
    }

    /**
     * Picks the label first, then styles the row from the text it ended up showing. For example,
     * if genderName is "" and the preference holds a saved label, that label is shown, the row
     * turns blue and the delete button appears. If both are empty, the row falls back to gray with
     * no delete button.
     */
    override fun updateValue() {
        if (view?.context != null) {

            // Falls back to the stored filter when no gender is selected in the activity
            if (FilterConsultantCourseSelectionActivity.genderName != "") {
                view?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                    FilterConsultantCourseSelectionActivity.genderName
            } else {
                view?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                    SharedPreferencesHelper(view!!.context, "FILTER").getString("genderName")
            }


            // The check reads the displayed text, so a value from either source counts as
            // selected.
            val withValue = view?.findViewById<AppCompatTextView>(R.id.tvValue)?.text.toString() != ""

            if (withValue) {
                view?.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility = View.VISIBLE
                Utils.changeTintColor(
                    view!!.findViewById(R.id.icon),
                    R.color.blue_600
                )
                view?.findViewById<AppCompatTextView>(R.id.title)?.text = "جنسیت"
            } else if (!withValue) {
                view?.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility = View.GONE
                Utils.changeTintColor(
                    view!!.findViewById(R.id.icon),
                    R.color.gray_filter_icon
                )
                view?.findViewById<AppCompatTextView>(R.id.title)?.text = title
            }


        }
    }

    private fun showSelectDialog() {
        // Each item pairs the label shown in the sheet with the value "1" or "2" that becomes
        // genderFilter.
        val listMyItems = ArrayList<MainDialog.BottomSheetItem>()

        listMyItems.add(MainDialog.BottomSheetItem("آقا", "1"))
        listMyItems.add(MainDialog.BottomSheetItem("خانم", "2"))


        val bottomSheet = MainDialog(view!!.context!!)
        bottomSheet.showBottomSheetDialog(
            listMyItems,
            object : MainDialog.BottomSheetListener {
                override fun select(
                    bottomSheetDialog: BottomSheetDialog,
                    item: MainDialog.BottomSheetItem
                ) {

                    // Only the activity fields are written here; the "FILTER" preference keeps
                    // whatever it held.
                    FilterConsultantCourseSelectionActivity.genderFilter =
                        item.value
                    FilterConsultantCourseSelectionActivity.genderName =
                        item.title

                    // Closes the sheet, then applies the same selected-state styling that
                    // updateValue uses.
                    bottomSheetDialog?.cancel()
                    view?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                        item.title
                    view?.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility =
                        View.VISIBLE
                    Utils.changeTintColor(
                        view!!.findViewById(R.id.icon),
                        R.color.blue_600
                    )
                    view?.findViewById<AppCompatTextView>(R.id.title)?.text = "جنسیت"

                }

                // Dismissing without a pick leaves the current choice and row unchanged.
                override fun cancel() {

                }
            })

    }

}
