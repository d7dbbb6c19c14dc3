package com.rentevel.studentayandesazan.chat

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The vertical layout manager of the chat list. The chat screens set reverseLayout and stackFromEnd
 * on it and hand it to their paging listeners. The chat changes its list first and tells the adapter
 * a moment later (or, for a finished upload, only of a changed range), so a layout pass in between
 * finds the two out of step: that pass is skipped, and the next one, after the notice, lays out.
 */
class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
        }
    }
}
