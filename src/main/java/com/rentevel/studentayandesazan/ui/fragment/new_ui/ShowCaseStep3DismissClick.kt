/*
 * Dismiss handler for step three: cancels the fragment's showcase queue rather than hiding
 * fancyView3.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseStep3DismissClick(val inflater: ShowCaseStep3Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.queue.cancel(true)
    }

}
