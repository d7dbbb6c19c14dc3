/*
 * A list row with a two-option gender radio group that callers can read, fill from a profile, and
 * lock or unlock for editing.
 */
package com.rentevel.studentayandesazan.ui.type.register

import android.content.Context
import android.view.View

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.ProfileResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_register_gender.view.*

class TypeRegisterGender : DataItemBase<Any>(R.layout.type_register_gender) {


    private var context: Context? = null

    override fun initializeView(view: View) {
        context = view.context
    }

    // True only when the female button is checked; male or no selection both give false.
    fun statusGender(): Boolean {
        return view.radioGroup.checkedRadioButtonId == R.id.female
    }

    // A gender of true checks female and false checks male; a null model or gender throws.
    fun setValueGender(model: ProfileResult?) {
        if (model!!.gender!!) {
            view.female.isChecked = true
        } else view.male.isChecked = true
    }

    fun notEditableGender() {
        view.male.isEnabled = false
        view.female.isEnabled = false
        view.radioGroup.isEnabled = false

    }

    fun okEditableGender() {
        view.male.isEnabled = true
        view.female.isEnabled = true
        view.radioGroup.isEnabled = true

    }

}
