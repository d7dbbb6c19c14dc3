/*
 * A click calls cancel(true) on the queue of the fragment reached through
 * ShowCaseViewInflateListener.
 */
package com.rentevel.studentayandesazan.ui.fragment.new_ui

import android.view.View

internal class ShowCaseDismissListener7(private val listener: ShowCaseViewInflateListener) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.fragment.queue.cancel(true)

    }

}
