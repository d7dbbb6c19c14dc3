/*
 * Wired by ShowCaseInflateListener2 to btn_next; a click calls hide() on the fragment's
 * fancyView2.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

internal class ShowCaseNextListener2(private val listener: ShowCaseInflateListener2) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.fragment.fancyView2.hide()
    }

}
