/*
 * Paging listener attached by initAddAdapterUpdate. On each load-more signal from
 * LazeyLoadingListener, it requests the next page from the fragment.
 */
package com.rentevel.studentayandesazan.chat.fragment

import androidx.recyclerview.widget.RecyclerView

import com.rentevel.studentayandesazan.chat.WrapContentLinearLayoutManager
import com.rentevel.studentayandesazan.core.LazeyLoadingListener

class InitAddAdapterLoadingListener(
    linearLayoutManager: WrapContentLinearLayoutManager,
    private val fragment: ChatFragment
) : LazeyLoadingListener(linearLayoutManager) {

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
        // The page number is shifted by one; for example, page 3 leads to loadMore(4).
        fragment.loadMore(page + 1)
    }
}
