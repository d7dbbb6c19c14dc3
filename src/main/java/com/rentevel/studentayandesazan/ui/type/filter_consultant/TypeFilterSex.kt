/*
 * Drives the gender row of the consultant filter screen, where the choice is made in a bottom
 * sheet on the same screen rather than in another activity. initializeView sets the title and
 * icon, calls updateValue, and wires the delete button and the row tap. showSelectDialog offers
 * two items; a selection stores the item's value in FilterConsultantActivity.genderFilter and its
 * title in genderName, then applies the filled look directly. updateValue shows genderName, or the
 * "genderName" key from the "FILTER" preferences when that field is empty. The shown code writes
 * that key only to empty it on delete, so a selection lives only in the static fields.
 */
package com.rentevel.studentayandesazan.ui.type.filter_consultant

import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantActivity
import com.rentevel.studentayandesazan.ui.type.filter.TypeFilter
import com.rentevel.studentayandesazan.util.MainDialog

class TypeFilterSex(
    private val title: String, private val icon: Int,
    ) : TypeFilter() {

    /**
     * Shown while no gender is chosen.
     */
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.title).text = title
        view.findViewById<AppCompatImageView>(R.id.icon).setImageResource(icon)
        // updateValue goes through getView(), so it only changes this row if getView() already
        // returns it here.
        updateValue()

        view.findViewById<AppCompatImageButton>(R.id.deleteFilter).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Both the value and the display name are cleared, along with the saved key, so
                // updateValue cannot bring the old choice back.
                FilterConsultantActivity.genderFilter = ""
                FilterConsultantActivity.genderName = ""
                SharedPreferencesHelper(view.context, "FILTER").setString("genderName", "")
                view.findViewById<AppCompatTextView>(R.id.tvValue).text = ""
                view.findViewById<AppCompatImageButton>(R.id.deleteFilter).hide()
                Utils.changeTintColor(
                    view.findViewById<AppCompatImageView>(R.id.icon),
                    R.color.gray_filter_icon
                )
                view.findViewById<AppCompatTextView>(R.id.title).text = title
            }
        })
        // The dialog opens only when the row has a context; showSelectDialog itself depends on
        // getView() for its context.
        view.setOnClickListener {
            view.context?.let {
                showSelectDialog()
            }
        }
    }

    override fun updateValue() {
        getView()?.let {
            it.context?.let {

                // For example, genderName "" with a saved value "A" shows "A"; a non-empty
                // genderName is shown whatever is saved.
                if (FilterConsultantActivity.genderName != "") {
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                        FilterConsultantActivity.genderName
                } else {
                    val prefs =
                    getView()?.context?.let {
                        SharedPreferencesHelper(
                            it,
                            "FILTER"
                        )
                    }
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                        prefs?.getString("genderName")
                }
                // hasValue is decided from the displayed text, so it covers both sources.
                val hasValue: Boolean =
                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text.toString() != ""

                if (hasValue) {
                    getView()?.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility =
                        View.VISIBLE
                    getView()?.findViewById<AppCompatImageView>(R.id.icon)?.let {
                        Utils.changeTintColor(
                            it,
                            R.color.blue_600
                        )
                    }
                    getView()?.findViewById<AppCompatTextView>(R.id.title)?.text = "جنسیت"
                } else if (!hasValue) {
                    getView()?.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility =
                        View.GONE
                    getView()?.findViewById<AppCompatImageView>(R.id.icon)?.let {
                        Utils.changeTintColor(
                            it,
                            R.color.gray_filter_icon
                        )
                    }
                    getView()?.findViewById<AppCompatTextView>(R.id.title)?.text = title
                }
            }
        }
    }

    /**
     * getView()?.context!! throws if the row has no view or context when the dialog is requested.
     */
    private fun showSelectDialog() {

        val list: ArrayList<MainDialog.BottomSheetItem> =
            ArrayList()
        // Each item's first argument is the text shown and later stored in genderName; the second
        // is stored in genderFilter.
        list.add(MainDialog.BottomSheetItem("آقا", "1"))
        list.add(MainDialog.BottomSheetItem("خانم", "2"))
        MainDialog(getView()?.context!!).showBottomSheetDialog(
            list,
            object : MainDialog.BottomSheetListener {
                override fun select(
                    bottomSheetDialog: BottomSheetDialog,
                    item: MainDialog.BottomSheetItem
                ) {
                    // value and title are kept apart: genderFilter holds the item's second
                    // argument, genderName its displayed text.
                    FilterConsultantActivity.genderFilter = item.value
                    FilterConsultantActivity.genderName = item.title
                    // The sheet is closed first; the row is then set to the filled look without
                    // calling updateValue, which would give the same result since genderName is
                    // now set.
                    bottomSheetDialog?.cancel()

                    getView()?.findViewById<AppCompatTextView>(R.id.tvValue)?.text =
                        item.title
                    getView()?.findViewById<AppCompatImageButton>(R.id.deleteFilter)?.visibility =
                        View.VISIBLE
                    getView()?.findViewById<AppCompatImageView>(R.id.icon)?.let {
                        Utils.changeTintColor(
                            it,
                            R.color.blue_600
                        )
                    }
                    getView()?.findViewById<AppCompatTextView>(R.id.title)?.text = "جنسیت"
                }


                // Dismissing the sheet without a choice leaves every filter field and the row
                // unchanged.
                override fun cancel() {}
            })
    }


}
