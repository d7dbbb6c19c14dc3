/*
 * Base for filter rows on the type_filter_teacher_text layout; subclasses bind the view and
 * implement updateValue to redraw from current filter state.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.annotation.SuppressLint
import android.view.View
import com.rentevel.studentayandesazan.R
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

abstract class TypeFilter(
) : DataItemBase<Any>(R.layout.type_filter_teacher_text) {

    abstract fun updateValue()

    @SuppressLint("SetTextI18n", "InflateParams")
    override fun initializeView(view: View) {}

}
