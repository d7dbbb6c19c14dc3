/*
 * Fills in a showcase overlay after the library inflates its layout. It centres tvSub and sets its
 * text to helper entry 3. It then wires btn_next to ShowCaseNewNewStep1NextClick and btn_dismiss
 * to ShowCaseNewNewStep1DismissClick, each given this object.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R

import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ShowCaseNewNewStep1Inflater(val fragment: FirstPageFragment) : OnViewInflateListener {

    override fun onViewInflated(view: View) {

        // The cast throws ClassCastException unless tvSub's parent is a RelativeLayout.
        val params = view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        // Setting layoutParams again makes the view take up the changed rule.
        view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = params
        // The !! throws if the fragment is detached.
        view.findViewById<AppCompatTextView>(R.id.tvSub).text =Utils.getHelperText(fragment.context!!, 3)
        view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener(ShowCaseNewNewStep1NextClick(this))
        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener(ShowCaseNewNewStep1DismissClick(this))
    }

}
