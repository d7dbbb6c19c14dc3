/*
 * Shows the filter checkbox row for AllExamsFragment and registers itself as
 * fragment.typeFreeExam, so the fragment can read the box later. The box starts checked when
 * fragment.free is 1.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.ui.fragment.online_exam.AllExamsFragment

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeFreeExam(private val fragment: AllExamsFragment) : DataItemBase<Any>(R.layout.type_free_exam) {
    override fun initializeView(view: View) {
        fragment.typeFreeExam = this
        if (fragment.free == 1) {
            view.findViewById<AppCompatCheckBox>(R.id.checkboxFree).isChecked = true
        }
    }


    /**
     * Reads the live checkbox, so it works only after initializeView has bound the view; it
     * returns 1 or 0, the same encoding as fragment.free.
     */
    fun statusCheckboxFree(): Int {
        return if (view.findViewById<AppCompatCheckBox>(R.id.checkboxFree).isChecked) {
            1
        } else {
            0
        }
    }


}
