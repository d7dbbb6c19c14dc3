/*
 * Wired by ShowCaseInflateListener6 to btn_dismiss; a click calls cancel(true) on the fragment's
 * queue.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

internal class ShowCaseDismissListener6(private val listener: ShowCaseInflateListener6) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.fragment.queue.cancel(true)
    }

}
