/*
 * Next handler for step one: hides fancyView1 on the fragment without cancelling the showcase
 * queue.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep1NextClick(val inflater: ShowCaseStep1Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.fancyView1.hide()
    }

}
