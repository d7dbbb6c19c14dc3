/*
 * Wired by ShowCaseInflateListener6 to btn_next; a click calls hide() on the fragment's
 * fancyView7.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

internal class ShowCaseNextListener6(private val listener: ShowCaseInflateListener6) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.fragment.fancyView7.hide()
    }

}
