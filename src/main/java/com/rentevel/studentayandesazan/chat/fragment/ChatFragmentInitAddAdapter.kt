/*
 * Suspending variant of the adapter setup, used when one item has been put at the front of
 * listChat. The first call creates the adapter and the reversed layout manager, and attaches an
 * InitAddAdapterLoadingListener for paging. Later calls report a single row inserted at position 0
 * and then, after a pause, scroll back to it. Because it calls delay, it must run inside a
 * coroutine.
 */
package com.rentevel.studentayandesazan.chat.fragment

import androidx.recyclerview.widget.RecyclerView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.WrapContentLinearLayoutManager

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

import kotlinx.coroutines.delay

suspend fun ChatFragment.initAddAdapterUpdate() {

    // With no context, neither the setup nor the delayed scroll runs.
    context?.let {
        if (adapter == null) {
            adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                view!!.findViewById<RecyclerView>(R.id.recyclerView),
                listChat
            )

            val wrapContentLayoutManager = WrapContentLinearLayoutManager(it)
            wrapContentLayoutManager.reverseLayout = true
            wrapContentLayoutManager.stackFromEnd = true
            view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                wrapContentLayoutManager

            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)

            listenerScrollRecyclerView =
                InitAddAdapterLoadingListener(
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as WrapContentLinearLayoutManager,
                    this
                )
            view!!.findViewById<RecyclerView>(R.id.recyclerView).setOnScrollListener(listenerScrollRecyclerView)

        } else {
            // Assumes exactly one item was inserted at index 0 of listChat before this call.
            adapter?.notifyItemRangeInserted(0, 1)
            // The scroll waits 200 ms after the insertion notice instead of running at once.
            delay(200)
            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }
    }

}
