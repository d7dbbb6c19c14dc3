/*
 * Sets up the third showcase step when its view inflates. The subtitle gets helper text index 2,
 * and the next and dismiss buttons get handlers holding this inflater so they can reach fancyView3
 * and the queue.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ShowCaseStep3Inflater(val fragment: FirstPageFragment) : OnViewInflateListener {
    override fun onViewInflated(view: View) {
        // Step seven also reads index 2, so both steps show the same helper text; context!! throws
        // when detached.
        view.findViewById<AppCompatTextView>(R.id.tvSub).setText(Utils.getHelperText(fragment.context!!, 2))

        view.findViewById<AppCompatButton>(R.id.btn_next).setOnClickListener(ShowCaseStep3NextClick(this))

        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener(ShowCaseStep3DismissClick(this))
    }
}
