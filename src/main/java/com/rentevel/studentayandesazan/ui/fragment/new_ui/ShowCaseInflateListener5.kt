/*
 * Sets tvSub to helper entry 4 and leaves its layout as inflated. It routes btn_next to
 * ShowCaseNextListener5 and btn_dismiss to ShowCaseDismissListener5.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R

import me.toptas.fancyshowcase.listener.OnViewInflateListener

internal class ShowCaseInflateListener5(val fragment: FirstPageFragment) : OnViewInflateListener {

    override fun onViewInflated(view: View) {

        // The !! throws if the fragment has no context, for example when it is detached.
        view.findViewById<AppCompatTextView>(R.id.tvSub).text = Utils.getHelperText(fragment.context!!, 4)
        view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener(ShowCaseNextListener5(this))
        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener(ShowCaseDismissListener5(this))

    }

}
