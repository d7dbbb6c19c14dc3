/*
 * Wired by ShowCaseInflateListener4 to btn_next; a click calls hide() on the fragment's
 * fancyView5.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

internal class ShowCaseNextListener4(private val listener: ShowCaseInflateListener4) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.fragment.fancyView5.hide()
    }

}
