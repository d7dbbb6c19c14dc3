/*
 * Supplies a list row that inflates type_divider; initializeView binds nothing, so the row carries
 * no data.
 */
package com.rentevel.studentayandesazan.ui.type

import android.view.View
import com.rentevel.studentayandesazan.R
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeDivider: DataItemBase<Any>(R.layout.type_divider) {

    override fun initializeView(view: View) {

    }
}
