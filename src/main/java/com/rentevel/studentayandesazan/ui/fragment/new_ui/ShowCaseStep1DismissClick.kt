/*
 * Dismiss handler for step one: cancels the fragment's whole showcase queue rather than hiding
 * only fancyView1.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep1DismissClick(val inflater: ShowCaseStep1Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.queue.cancel(true)
    }
}
