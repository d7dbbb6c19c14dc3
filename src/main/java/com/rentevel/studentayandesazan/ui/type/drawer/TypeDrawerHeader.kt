/*
 * Drawer header row that shows the type_drawer_header layout as it is, binding no data and
 * handling no clicks.
 */
package com.rentevel.studentayandesazan.ui.type.drawer

import android.view.View

import com.rentevel.studentayandesazan.R

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeDrawerHeader : DataItemBase<Any>(R.layout.type_drawer_header){
    override fun initializeView(view: View) {
    }

}
