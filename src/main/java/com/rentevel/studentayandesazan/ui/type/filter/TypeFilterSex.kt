/*
 * Shows a gender filter row and keeps its label, delete button, icon tint and heading in step with
 * the chosen gender. The selection lives in the static FilterActivity.genderFilter (value) and
 * FilterActivity.genderName (label), with a stored genderName in the "FILTER" preferences as a
 * fallback. initializeView binds the row and calls updateValue to show any existing choice, and
 * showSelectDialog lets the user pick one of two fixed options.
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

class TypeFilterSex(private val title : String ,private val icon : Int) : TypeFilter() {


    override fun initializeView(view: View) {
        view.apply {

            findViewById<AppCompatTextView>(R.id.title).text = this@TypeFilterSex.title

            findViewById<AppCompatImageView>(R.id.icon).setImageResource(this@TypeFilterSex.icon)

            // Runs before the listeners are attached so a choice made earlier appears as soon as
            // the row is bound; it only acts if the inherited view property is already set.
            updateValue()

            findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener {
                // Both static fields and the stored genderName are emptied, so a later updateValue
                // finds nothing in either source and leaves the row empty.
                FilterActivity.genderFilter = ""
                FilterActivity.genderName = ""
                SharedPreferencesHelper(context, "FILTER").setString("genderName", "")
                findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE

                Utils.changeTintColor(
                    findViewById<AppCompatImageView>(R.id.icon),
                    R.color.gray_filter_icon
                )

                // Puts back the constructor title, because a selection swaps it for a fixed
                // heading.
                findViewById<AppCompatTextView>(R.id.title).text = this@TypeFilterSex.title

            }
            setOnClickListener {
                if (context != null) {
                    showSelectDialog()
                }
            }
        }
    }

    override fun updateValue() {
        if (view!= null && view!!.context != null) {
            view!!.apply {
                // The in-memory label wins, and the stored one is read only when it is empty. For
                // example, genderName "" with a stored genderName of "X" shows "X".
                if (FilterActivity.genderName != "") {
                    findViewById<AppCompatTextView>(R.id.tvValue).text = FilterActivity.genderName
                } else {
                    val sp: SharedPreferencesHelper = SharedPreferencesHelper(context, "FILTER")
                    findViewById<AppCompatTextView>(R.id.tvValue).text = sp.getString("genderName")
                }

                // The visible text alone decides the state: any non-empty label shows the delete
                // button, tints the icon blue and sets the fixed heading, and an empty one reverts
                // all three.
                if (findViewById<AppCompatTextView>(R.id.tvValue).text.toString() != "") {
                    findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.VISIBLE

                    Utils.changeTintColor(findViewById<AppCompatImageView>(R.id.icon), R.color.blue_600)

                    findViewById<AppCompatTextView>(R.id.title).text = "جنسیت"

                } else if (findViewById<AppCompatTextView>(R.id.tvValue).text.toString() == "") {
                    findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.GONE

                    Utils.changeTintColor(
                        findViewById<AppCompatImageView>(R.id.icon),
                        R.color.gray_filter_icon
                    )

                    findViewById<AppCompatTextView>(R.id.title).text = this@TypeFilterSex.title

                }
            }
        }
    }

    /**
     * Builds the two options, whose values "1" and "2" go into genderFilter and whose titles go
     * into genderName; the title is what updateValue and the delete button later show or clear.
     */
    private fun showSelectDialog(){
        var items: ArrayList<MainDialog.BottomSheetItem> =
            ArrayList()
        items.add(MainDialog.BottomSheetItem("آقا", "1"))
        items.add(MainDialog.BottomSheetItem("خانم", "2"))

        MainDialog(view!!.context!!).showBottomSheetDialog(
            items,
            object : MainDialog.BottomSheetListener {
                override fun select(
                    bottomSheetDialog: BottomSheetDialog, item: MainDialog.BottomSheetItem
                ) {
                    FilterActivity.genderFilter = item.value
                    FilterActivity.genderName = item.title
                    // Closes the sheet before the row is updated; the null check only guards the
                    // cancel call.
                    if (bottomSheetDialog != null) {
                        bottomSheetDialog.cancel()
                    }
                    // Applies the same filled state as updateValue directly from the picked item
                    // rather than rereading FilterActivity.
                    view!!.findViewById<AppCompatTextView>(R.id.tvValue).text = item.title
                    view!!.findViewById<AppCompatImageButton>(R.id.deleteFilter).visibility = View.VISIBLE

                    Utils.changeTintColor(view!!.findViewById<AppCompatImageView>(R.id.icon), R.color.blue_600)

                    view!!.findViewById<AppCompatTextView>(R.id.title).text = "جنسیت"
                }

                // Dismissing without a pick leaves the current filter and row unchanged.
                override fun cancel() {

                }
            })
    }

}
