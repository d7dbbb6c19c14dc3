/*
 * Click handler that cancels the fragment's whole showcase queue with true, instead of hiding only
 * one view.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseNewNewStep1DismissClick(val inflater: ShowCaseNewNewStep1Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.queue.cancel(true)
    }
}
