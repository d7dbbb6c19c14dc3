/*
 * List row that shows the type_empty layout as is; its view setup binds nothing.
 */
package com.calririx.rentevel.student.ui.type

import android.view.View
import com.rentevel.studentayandesazan.R
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeEmpty : DataItemBase<Any>(R.layout.type_empty) {
    override fun initializeView(view: View) {

    }
}
