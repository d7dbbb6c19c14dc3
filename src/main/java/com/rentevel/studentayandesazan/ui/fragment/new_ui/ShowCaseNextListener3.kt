/*
 * Wired by ShowCaseInflateListener3 to btn_next; a click calls hide() on the fragment's
 * fancyView3.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

internal class ShowCaseNextListener3(private val listener: ShowCaseInflateListener3) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.fragment.fancyView3.hide()
    }

}
