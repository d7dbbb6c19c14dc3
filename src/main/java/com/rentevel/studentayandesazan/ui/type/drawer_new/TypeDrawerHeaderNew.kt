/*
 * Drawer header that uses Glide to load an image into imgHeader from the "DrawerUrl" string in the
 * USER preferences. The URL is read again on every bind, so a changed preference value appears the
 * next time the header is bound.
 */
package com.rentevel.studentayandesazan.ui.type.drawer_new

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeDrawerHeaderNew : DataItemBase<Any>(R.layout.type_drawer_header){
    override fun initializeView(view: View) {

        val sharedPreference = SharedPreferencesHelper(view.context, "USER")
        val urlImageDrawer = sharedPreference.getString("DrawerUrl")
            Glide.with(view.context)
                .load(urlImageDrawer)
                .into(view.findViewById<AppCompatImageView>(R.id.imgHeader))
    }
}
