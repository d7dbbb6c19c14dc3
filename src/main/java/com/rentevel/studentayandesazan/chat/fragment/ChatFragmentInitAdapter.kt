/*
 * Extension on ChatFragment that sets up the chat RecyclerView on its first call and afterwards
 * only reports newly inserted rows. The first call builds the adapter over listChat, installs a
 * reversed layout manager and attaches an InitAdapterLoadingListener that asks the fragment for
 * further pages while scrolling. Later calls expect listChat to already hold the new rows.
 */
package com.rentevel.studentayandesazan.chat.fragment

import androidx.recyclerview.widget.RecyclerView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.WrapContentLinearLayoutManager

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

fun ChatFragment.initAdapterUpdate(positionStart: Int, size: Int) {

    // Nothing happens while the fragment has no context.
    context?.let {
        if (adapter == null) {
            adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                view!!.findViewById<RecyclerView>(R.id.recyclerView),
                listChat
            )

            val wrapContentLayoutManager = WrapContentLinearLayoutManager(it)
            // With reverseLayout, position 0 is drawn at the bottom, so scrollToPosition(0) below
            // shows the bottom of the list.
            wrapContentLayoutManager.reverseLayout = true
            wrapContentLayoutManager.stackFromEnd = true
            view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                wrapContentLayoutManager

            view!!.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)

            listenerScrollRecyclerView =
                InitAdapterLoadingListener(
                    view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager as WrapContentLinearLayoutManager,
                    this
                )
            view!!.findViewById<RecyclerView>(R.id.recyclerView).setOnScrollListener(listenerScrollRecyclerView)

        } else {
            // The arguments must describe rows already added to listChat; for example, 20 rows
            // appended after 40 existing ones are reported as (40, 20).
            adapter?.notifyItemRangeInserted(positionStart, size)
        }
    }

}
