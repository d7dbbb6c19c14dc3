/*
 * Drawer row that fills the name text of the type_sort_call layout with the first entry of the
 * "PhoneNumber" array in the USER preferences, read again on every bind.
 */
package com.rentevel.studentayandesazan.ui.type.drawer

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeDrawerPhone : DataItemBase<Any>(R.layout.type_sort_call){
    override fun initializeView(view: View) {
        val phoneNumber = SharedPreferencesHelper(view.context, "USER").getArrayPrefs("PhoneNumber")
        view.findViewById<AppCompatTextView>(R.id.name).text = phoneNumber[0]
    }
}
