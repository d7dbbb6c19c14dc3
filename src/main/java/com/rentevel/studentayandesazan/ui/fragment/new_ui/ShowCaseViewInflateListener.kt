/*
 * Adjusts the view a FancyShowCaseView inflates for a showcase step on FirstPageFragment. It
 * centres tvSub, fills it from Utils.getHelperText with the argument 8, hides btn_next and hands
 * the dismiss button to ShowCaseDismissListener7.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ShowCaseViewInflateListener(val fragment: FirstPageFragment) : OnViewInflateListener
{
    override fun onViewInflated(view: View)
    {
        // The cast requires tvSub's parent to be a RelativeLayout. The params are assigned back so
        // the new rule applies on the next layout.
        val params = view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = params
        view.findViewById<AppCompatTextView>(R.id.tvSub).text =
            Utils.getHelperText(fragment.context!!, 8)
        view.findViewById<AppCompatButton>(R.id.btn_next).hide()
        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener(
            ShowCaseDismissListener7(this)
        )
    }

}
