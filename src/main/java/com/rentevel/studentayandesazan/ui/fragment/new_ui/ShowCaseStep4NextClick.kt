/*
 * Next handler for step four: hides fancyView4 on the fragment, leaving the queue running.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep4NextClick(val inflater: ShowCaseStep4Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.fancyView4.hide()
    }

}
