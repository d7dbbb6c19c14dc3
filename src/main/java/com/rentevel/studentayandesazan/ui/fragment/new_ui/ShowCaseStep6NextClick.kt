/*
 * Next handler for step six: hides fancyView6 on the fragment, leaving the queue running.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep6NextClick(val inflater: ShowCaseStep6Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.fancyView6.hide()
    }

}
