/*
 * Next handler for step two: hides fancyView2 on the fragment, leaving the queue running.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep2NextClick(val inflater: ShowCaseStep2Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.fancyView2.hide()
    }

}
