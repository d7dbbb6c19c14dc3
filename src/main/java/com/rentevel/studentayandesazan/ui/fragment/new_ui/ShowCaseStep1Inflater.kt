/*
 * Fills in the first showcase step's layout once it is inflated. It centers the subtitle in its
 * parent, sets helper text index 1, and wires the next and dismiss buttons. Each button gets a
 * handler that holds this inflater, so the handler can reach the fragment's showcase views and
 * queue when clicked.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ShowCaseStep1Inflater(val fragment: FirstPageFragment) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        // The cast assumes tvSub's parent is a RelativeLayout; any other parent makes this line
        // throw ClassCastException.
        val params = view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = params

        // context!! throws if the fragment has no context when the showcase view inflates.
        view.findViewById<AppCompatTextView>(R.id.tvSub).setText(Utils.getHelperText(fragment.context!!, 1))

        // Next only hides fancyView1, while dismiss below cancels the queue itself.
        view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener(ShowCaseStep1NextClick(this))

        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener(ShowCaseStep1DismissClick(this))
    }

}
