/*
 * Drawer row built from a label resource, an icon resource and a callback. It binds in this order:
 * exit styling if needed, then the text, then the icon, then a click listener on the whole row.
 * Only the exit row is singled out; every other row keeps its drawable's own colors.
 */
package com.rentevel.studentayandesazan.ui.type.drawer_new

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rentevel.studentayandesazan.R

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeDrawerItemNew (private val name: Int,
                         private val logoTitle: Int,
                         private val function: () -> Unit) : DataItemBase<Any>(R.layout.type_drawer_item){

    override fun initializeView(view: View) {
        // Labels are matched by their resolved text, so any resource whose text equals drawer_exit
        // is styled as the exit row.
        if (view.context?.getText(name)!! == view.context?.getText(R.string.drawer_exit)){
            setExitColor()
        }
        // Getting Name
        view.findViewById<AppCompatTextView>(R.id.tvTitleDrawer)?.text = view.context?.getText(name)
        //Getting logo title
        val imageLogoDrawer: AppCompatImageView? = view.findViewById(R.id.imgDrawer)
        if ( imageLogoDrawer != null){
            imageLogoDrawer.setImageDrawable(view.context.resources.getDrawable(logoTitle))
        }

        view.setOnClickListener(View.OnClickListener {
            function.invoke()
        })
    }

    /**
     * Tints both the label and the icon with colorPrimary500, reaching them through the inherited
     * nullable view property. When that property is null, both steps are skipped.
     */
    private fun setExitColor(){
        // Exit Name
        view?.findViewById<AppCompatTextView>(R.id.tvTitleDrawer)
            ?.setTextColor(
                view?.context?.resources?.getColor(R.color.colorPrimary500)
                !!
            )
        //exit imgLogoExit
        val imgLogoExit = view?.findViewById<AppCompatImageView>(R.id.imgDrawer)
        if ( imgLogoExit != null){
            imgLogoExit
                .setColorFilter(
                    ContextCompat.getColor(
                        view?.context!!,
                        R.color.colorPrimary500
                    ), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }
}
