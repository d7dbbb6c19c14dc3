/*
 * Sets up the seventh showcase step when its view inflates. It fills the subtitle with helper
 * text, hides the next button through the imported hide extension, and wires only the dismiss
 * button.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ShowCaseStep7Inflater(val fragment: FirstPageFragment) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        // Index 2 is also read by step three, so both steps show the same text; context!! throws
        // if detached.
        view.findViewById<AppCompatTextView>(R.id.tvSub).setText(Utils.getHelperText(fragment.context!!, 2))

        // This step offers only the dismiss button
        view.findViewById<AppCompatButton>(R.id.btn_next).hide()

        // Dismiss is the only button here given a handler, and it cancels the fragment's showcase
        // queue.
        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener(ShowCaseStep7DismissClick(this))
    }
}
