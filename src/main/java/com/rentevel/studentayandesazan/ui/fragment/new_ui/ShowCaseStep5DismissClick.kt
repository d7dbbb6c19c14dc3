/*
 * Dismiss handler for step five: cancels the fragment's showcase queue rather than hiding
 * fancyView5.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep5DismissClick(val inflater: ShowCaseStep5Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.queue.cancel(true)
    }

}
