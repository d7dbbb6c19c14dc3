/*
 * Fills in a showcase overlay after the library inflates its layout. It centres tvSub and sets its
 * text to helper entry 2. It then hands btn_next to ShowCaseNextListener6 and btn_dismiss to
 * ShowCaseDismissListener6, which reach the fragment through this object.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R

import me.toptas.fancyshowcase.listener.OnViewInflateListener

internal class ShowCaseInflateListener6(val fragment: FirstPageFragment) : OnViewInflateListener {

    override fun onViewInflated(view: View) {

        // The cast throws ClassCastException unless tvSub's parent is a RelativeLayout.
        val params = view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        // Setting layoutParams again makes the view take up the changed rule.
        view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = params

        // The !! throws if the fragment is detached.
        view.findViewById<AppCompatTextView>(R.id.tvSub).text = Utils.getHelperText(fragment.context!!, 2)

        view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener(ShowCaseNextListener6(this))
        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener(ShowCaseDismissListener6(this))

    }

}
