/*
 * Next handler for step three: hides fancyView3 on the fragment, without cancelling the queue.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep3NextClick(val inflater: ShowCaseStep3Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.fancyView3.hide()
    }

}
