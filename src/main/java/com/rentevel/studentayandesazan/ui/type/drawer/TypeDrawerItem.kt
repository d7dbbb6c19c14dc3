/*
 * Builds one clickable drawer row from a label string resource, an icon drawable resource and a
 * callback. On binding it first picks a tint from the row's resolved label, then sets the label
 * text and the icon, and finally makes the whole row run the callback when tapped. The two private
 * helpers reach the widgets through the inherited nullable view property, not through the bound
 * view parameter.
 */
package com.rentevel.studentayandesazan.ui.type.drawer

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rentevel.studentayandesazan.R

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeDrawerItem (private val name: Int,
                      private val logoTitle: Int,
                      private val onClick: () -> Unit) : DataItemBase<Any>(R.layout.type_drawer_item){

    override fun initializeView(view: View) {
        // Labels are compared by their resolved text, so any resource whose text matches
        // drawer_exit also gets the exit styling.
        if (view.context?.getText(name) == view.context?.getText(R.string.drawer_exit)){
            setExitColor()
        }else if (view.context?.getText(name) != view.context?.getText(R.string.drawer_exit) && view.context?.getText(name) != view.context?.getText(R.string.setting_about_us)){
            setAboutUsColor()
        }

        // Getting Name
        view.findViewById<AppCompatTextView>(R.id.tvTitleDrawer)?.text = view.context?.getText(name)


        //Getting logo title
        val imageLogoDrawer: AppCompatImageView? = view.findViewById(R.id.imgDrawer)
        if ( imageLogoDrawer != null){
            // The tint set earlier stays on the ImageView, so it also applies to this drawable,
            // which is assigned afterwards.
            imageLogoDrawer.setImageDrawable(view.context.resources.getDrawable(logoTitle))
        }



        view.setOnClickListener(View.OnClickListener {
            onClick.invoke()
        })

    }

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

    private fun setAboutUsColor(){

        val imgImageLogoAbout: AppCompatImageView? = view?.findViewById(R.id.imgDrawer)
        if ( imgImageLogoAbout != null){
            imgImageLogoAbout
                .setColorFilter(
                    ContextCompat.getColor(
                        view?.context!!,
                        R.color.color_ayandesazan
                    ), android.graphics.PorterDuff.Mode.SRC_IN
                );

        }
    }

}
