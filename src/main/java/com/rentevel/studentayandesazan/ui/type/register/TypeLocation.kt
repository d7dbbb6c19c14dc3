/*
 * A list row with state, city and district text inputs whose hints come from the three string
 * resource ids given to the constructor, applied when the view is bound.
 */
package com.rentevel.studentayandesazan.ui.type.register

import android.content.Context
import android.view.View

import com.google.android.material.textfield.TextInputLayout
import com.rentevel.studentayandesazan.R

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeLocation(
    private val hintStateName: Int,
    private val hintCityName: Int,
    private val hintDistrictName: Int
) : DataItemBase<Any>(R.layout.type_register_location) {


    /**
     * Null until initializeView stores the bound view's context.
     */
    private var context: Context? = null

    override fun initializeView(view: View) {
        context = view.context
        val et = view.findViewById<TextInputLayout>(R.id.inputLayoutStateNamee)
        et.hint = context?.getText(hintStateName)
        val et2 = view.findViewById<TextInputLayout>(R.id.inputLayoutCityNamee)
        et2.hint = context?.getText(hintCityName)
        val et3 = view.findViewById<TextInputLayout>(R.id.inputLayoutDistrictNamee)
        et3.hint = context?.getText(hintDistrictName)
    }
}
