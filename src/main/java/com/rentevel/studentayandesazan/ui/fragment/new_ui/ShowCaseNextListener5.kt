/*
 * Wired by ShowCaseInflateListener5 to btn_next; a click calls hide() on the fragment's
 * fancyView6.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

internal class ShowCaseNextListener5(private val listener: ShowCaseInflateListener5) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.fragment.fancyView6.hide()
    }

}
