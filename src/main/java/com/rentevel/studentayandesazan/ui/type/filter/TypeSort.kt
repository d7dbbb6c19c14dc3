/*
 * Binds one sort option. A tap saves its value as "sortType" in the "FILTER" preferences, updates
 * the optional label and cancels the optional bottom sheet.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeSort(
    private val name: String,
    private val value: String,
    private val bottomSheetDialog: BottomSheetDialog?,
    private val tvSortName: AppCompatTextView?
) : DataItemBase<Any>(R.layout.type_sort) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.name).text = name
        view.setOnClickListener {
            SharedPreferencesHelper(view.context, "FILTER").setString("sortType", value)
            // This flag makes later TypeGradeNew and TypeLesson picks write to the preferences
            // instead of FilterActivity's static fields.
            SharedPreferencesHelper(view.context, "FILTER").setString("isChange", "1")
            tvSortName?.let {
                tvSortName.text = name
            }
            bottomSheetDialog?.cancel()
        }
    }
}
