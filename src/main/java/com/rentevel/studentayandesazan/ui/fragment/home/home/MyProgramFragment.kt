/*
 * Shows the user's program list as a paged, pull-to-refresh RecyclerView fed by
 * ServiceHelper.getUserProgram. getData starts over at page 1 by clearing the list and dropping
 * the adapter, and initListProgram fetches one page into the shared request object myProgram. The
 * response handler appends rows through showProgram or shows an empty page, and scrolling asks for
 * further pages. The companion flags, shared by every instance, make onResume reload the list
 * instead of onViewCreated.
 */
package com.rentevel.studentayandesazan.ui.fragment.home.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.google.android.material.appbar.AppBarLayout
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.MyProgram
import com.rentevel.studentayandesazan.model.result.MyProgramResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.home.TypeMyProgramNew

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class MyProgramFragment : Fragment() {

    companion object {
        /**
         * Set together with sumChange through setHasChange; while true, each onResume reloads page
         * 1.
         */
        var hasChanged = false
        /**
         * Counts resumes since the flag was raised: setHasChange(true) sets 1, the first resume
         * raises it to 2, and the second resume clears the flag and ends at 2 again. That gives
         * two reloads per flagged change.
         */
        var sumChange = 1

        @Synchronized
        fun setHasChange(isChange: Boolean) {
            hasChanged = isChange
            sumChange = 1
        }

        @Synchronized
        fun increaseSumChange() {
            sumChange++
        }
    }

    /**
     * Total item count from the last successful response, used to stop paging past the end.
     */
    private var countMe: Int = 0

    /**
     * Nothing in this class sets it to true; when true, the next response resets the filter
     * spinner to its first entry.
     */
    var isSwipRefresh = false
    val listProgram: ArrayList<DataItemBase<Any>> = ArrayList()

    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null

    /**
     * Lets the first request through the paging guard before countMe is known.
     */
    var isFirstTime: Boolean = true
    val myProgram = MyProgram("1", "", "", false, false, 20, 1, "", "1065")


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppBarLayout>(R.id.filterLayout)
            .setVisibility(View.GONE)

        // Requires an attached context, since the token is read from it before any request.
        myProgram.token = Utils.getToken(context!!)
        // When a change is flagged, onResume makes the first request instead.
        if (!hasChanged) getData(1)
        /////////////swipRefresh/////////////

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
            ?.setColorSchemeResources(
                R.color.red_500,
                R.color.green_500,
                R.color.blue_500
            )

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
            ?.setOnRefreshListener { getData(1) }

    }

    fun getData(page: Int) {
        // Notifying the old adapter before dropping it keeps the RecyclerView from holding rows
        // that were just cleared. Setting it to null makes showProgram build a new adapter and
        // scroll listener.
        listProgram.clear()
        adapterRecyclerView?.notifyDataSetChanged()
        adapterRecyclerView = null

        initListProgram(page)
    }

    fun initListProgram(page: Int) {

        // With 20 items per page, countMe = 45 and page 4 gives 60 >= 45, so no request is made.
        // Pages 1 to 3 still load.
        if (!isFirstTime && ((page - 1) * 20) >= countMe)
            return

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
            ?.setRefreshing(true)

        myProgram.pageIndex = page

        ServiceHelper.getUserProgram(myProgram, object : Observer<MyResponse<MyProgramResult>> {

            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: MyResponse<MyProgramResult>) {
                // The response can arrive after the view is destroyed, so it is dropped then.
                if (this@MyProgramFragment.context == null || this@MyProgramFragment.view == null) return
                isFirstTime = false
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                    ?.setRefreshing(false)
                if (isSwipRefresh) {
                    requireView().findViewById<AppCompatSpinner>(R.id.spinnerFilter)
                        .setSelection(0)
                    isSwipRefresh = false
                }
                when (response.code) {
                    0 -> {
                        // Code 0 means success; result, allRegister and count are force-unwrapped
                        // and throw if missing.
                        showProgram(response.result!!.allRegister)
                        countMe = response.result!!.count!!
                    }
                    else -> {
                        Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
                    }
                }
                // An empty list after any response, successful or not, shows the server message.
                // isFirstTime is reset so the next request skips the paging guard.
                if (listProgram.size == 0) {
                    showEmptyPage(response.message)
                    isFirstTime = true
                }
            }

            override fun onError(e: Throwable) {
                // Same detached-view guard as onNext; the spinner is stopped but the list is left
                // as it was.
                if (this@MyProgramFragment.context == null || this@MyProgramFragment.view == null) return
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                    ?.setRefreshing(false)
                Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
            }

            override fun onComplete() {}

        })
    }

    private fun showEmptyPage(message:String?) {
        if(context==null)return
        requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIconReq)
            .visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tvAlertMessageReq)
            .text = message
        // Clears rows so the empty page is not drawn over stale items.
        listProgram.clear()
        adapterRecyclerView?.notifyDataSetChanged()
    }

    private fun showProgram(list: ArrayList<MyProgramResult.Program>?) {
        if(context==null)return
        requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIconReq)
            .visibility = View.GONE
        // Rows are appended, so later pages extend the list; getData is what clears it.
        for (program in list!!) {
            listProgram.add(TypeMyProgramNew(program, this))
        }
        // The adapter and scroll listener are created only once per getData cycle; later pages
        // just notify.
        if (adapterRecyclerView == null) {
            adapterRecyclerView =
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    requireView().findViewById(R.id.recyclerViewReq),
                    listProgram
                )

            requireView().findViewById<RecyclerView>(R.id.recyclerViewReq)
                .setOnScrollListener(object :
                    LazeyLoadingListener(requireView().findViewById<RecyclerView>(R.id.recyclerViewReq).layoutManager as LinearLayoutManager) {
                    override fun onLoadMore(
                        page: Int,
                        totalItemsCount: Int,
                        view: RecyclerView?
                    ) {
                        // Requests the page after the one the listener reports; initListProgram
                        // ignores it once past countMe.
                        initListProgram(page + 1)
                    }

                })

        } else
            adapterRecyclerView!!.notifyDataSetChanged()
    }


    override fun onResume() {
        super.onResume()
        if (hasChanged) {

            myProgram.token = Utils.getToken(context!!)
            getData(1)
            // The flag is checked before increasing, so it is cleared on the second flagged
            // resume.
            if (sumChange == 2)  setHasChange(false)
            increaseSumChange()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_myprogram, container, false)
    }


}
