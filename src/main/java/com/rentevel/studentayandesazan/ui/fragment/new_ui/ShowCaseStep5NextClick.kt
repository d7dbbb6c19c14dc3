/*
 * Next handler for step five: hides fancyView5 on the fragment, without cancelling the queue.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep5NextClick(val inflater: ShowCaseStep5Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.fancyView5.hide()
    }

}
