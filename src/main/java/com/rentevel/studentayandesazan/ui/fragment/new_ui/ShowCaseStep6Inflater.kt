/*
 * Sets up the sixth showcase step when its view inflates. The subtitle gets helper text index 4,
 * and the next and dismiss buttons get handlers that keep this inflater to reach fancyView6 and
 * the queue.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ShowCaseStep6Inflater(val fragment: FirstPageFragment) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        // Steps five and six read indices 5 and 4, in reverse order; context!! throws when the
        // fragment is detached.
        view.findViewById<AppCompatTextView>(R.id.tvSub).setText(Utils.getHelperText(fragment.context!!, 4))

        view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener(ShowCaseStep6NextClick(this))

        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener(ShowCaseStep6DismissClick(this))
    }

}
