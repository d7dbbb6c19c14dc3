/*
 * Click handler that hides the fragment's fancyView1, reached through the inflater it was built
 * with.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

class ShowCaseNewNewStep1NextClick(val inflater: ShowCaseNewNewStep1Inflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        inflater.fragment.fancyView1.hide()
    }

}
