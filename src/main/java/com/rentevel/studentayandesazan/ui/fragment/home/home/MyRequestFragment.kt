/*
 * Shows the user's requests as a paged list, filtered by a status picked in a spinner and loaded
 * from the server through ServiceHelper.getUserProgram. The filter entries are read from shared
 * preferences. Picking an entry sets statusId, clears the shared list and requests page 1.
 * Scrolling then asks for later pages while countMe says more items exist. Swipe-to-refresh and
 * the retry button both go through checkInternet, which drops the adapter so the next result
 * builds a new one. The companion flag hasChanged makes onResume reload the token and the filters.
 */
package com.rentevel.studentayandesazan.ui.fragment.home.home

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.MyProgram
import com.rentevel.studentayandesazan.model.result.FilterRequestResult
import com.rentevel.studentayandesazan.model.result.MyProgramResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.home.TypeMyProgram
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.fragment_myprogram.view.*
import kotlinx.android.synthetic.main.show_case_custom.view.*

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class MyRequestFragment : Fragment() {
    companion object {
        // Set elsewhere to force the list to reload on the next resume
        var hasChanged: Boolean =false

        /**
         * onResume reads hasChanged directly and clears it through this setter once it has
         * reloaded.
         */
        @Synchronized
        fun setHasChange(isChange: Boolean) {
            hasChanged = isChange
        }
    }

    /**
     * Total item count the server reported for the current filter; initListProgram compares it
     * with (page - 1) * 20 to decide whether a further page exists.
     */
    private var countMe: Int = 0
    /**
     * Index of the selected filter entry; the dropdown draws a tick next to it and onResume
     * restores it.
     */
    private var positionFilter: Int = 0
    /**
     * Null means no adapter exists yet, so showProgram creates one and attaches the lazy-loading
     * scroll listener; checkInternet sets it back to null so a refresh starts over.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<*>? = null
    /**
     * Backing list handed to the adapter; each page's items are appended here and it is cleared
     * whenever loading restarts from page 1.
     */
    private val listProgram: ArrayList<DataItemBase<Any>> = ArrayList()
    lateinit var queue: FancyShowCaseQueue
    lateinit var fancyView1: FancyShowCaseView
    /**
     * When true, the next response resets the spinner to position 0 and clears this flag.
     */
    var isSwipeRefresh = false
    /**
     * Lets initListProgram send a request while countMe is still 0; cleared by the first response
     * and set again when a result leaves the list empty.
     */
    var isFirstTime = true
    /**
     * Request body reused for every page; token, statusId and pageIndex are overwritten before
     * requests, and the other constructor values stay as given here.
     */
    private val myProgram: MyProgram = MyProgram("0", "", "", false, false, 20, 1, "", "1065")
    private var alertDialog: AlertDialog? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_myprogram, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The token must be in place before the filter spinner is filled, because the spinner's
        // initial selection triggers the first page request.
        myProgram.token = Utils.getToken(context!!)
        listProgram.clear()
        // Both branches reach getListFilter, since showCaseView calls it after queueing the guide
        // overlay.
        if (Utils.conditionGuide(context!!, "RequestSpinnerStudent", "RequestPageSpinnerStudent"))
            showCaseView()
        else
            getListFilter()
        requireView().swipRefreshLayout.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)
        // Refresh and retry both reload from page 1 behind the network check.
        requireView().swipRefreshLayout.setOnRefreshListener {
            checkInternet(1)
        }

        requireView().btnTryAgainReq.setOnClickListener {
            checkInternet(1)
        }
    }

    private fun showCaseView() {
        val fancyShowCaseBuilder = FancyShowCaseView.Builder(
                activity!! as Activity)
                .focusOn(requireView().frame)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        // The subtitle is centred and the next button hidden because the queue
                        // holds a single view; dismiss cancels the whole queue, so queue must
                        // already be assigned when the overlay is shown.
                        val params = view.tvSub.layoutParams as RelativeLayout.LayoutParams
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        view.tvSub.layoutParams = params
                        view.tvSub.text = Utils.getHelperText(context!!, 9)
                        view.btn_next.visibility = View.GONE
                        view.btn_dismiss.setOnClickListener {
                            queue.cancel(true)
                        }
                    }

                }).build()
        fancyView1 = fancyShowCaseBuilder
        queue = FancyShowCaseQueue()
                .add(fancyView1)
        queue.show()
        getListFilter()
    }

    /**
     * When online, the old adapter is notified of the cleared list so stale rows disappear, then
     * set to null so showProgram builds a fresh adapter and scroll listener. When offline, the
     * refresh indicator stops, a dialog appears and the retry button becomes visible. The page
     * argument is passed on unchanged.
     */
    fun checkInternet(page: Int) {
        if (Utils.isNetworkAvailable(context!!)) {
            listProgram.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            initListProgram(page)
            requireView().btnTryAgainReq.visibility = View.GONE
            alertDialog?.dismiss()
        } else {
            requireView().swipRefreshLayout.isRefreshing = false
            MainDialog(context!!).showDialogNoInternet()
            requireView().btnTryAgainReq.visibility = View.VISIBLE
        }
    }

    private fun getListFilter() {
        val r = SharedPreferencesHelper(
                context!!, "USER").getObject(
                "FILTER_PROGRAM",
                ResultParent.ListFiltersProgramClass::class.java
        )
        // The stored object is cast to a list of FilterRequestResult; if it is not one, Kotlin
        // throws ClassCastException here.
        initFilter(r as ArrayList<FilterRequestResult>)
    }

    private fun initFilter(listFiltersRequest: ArrayList<FilterRequestResult>) {
        val adapter: ArrayAdapter<FilterRequestResult> = object : ArrayAdapter<FilterRequestResult>(
                context!!,
                R.layout.simple_spinner_item, listFiltersRequest
        ) {
            override fun getDropDownView(
                    position: Int, convertView: View?, parent: ViewGroup): View {
                // Passing null instead of convertView inflates each dropdown row fresh; the tick
                // is only ever added, never removed, so a recycled row could otherwise carry it to
                // the wrong position.
                val v: TextView = super.getDropDownView(position, null, parent) as TextView
                v.text = getItem(position)?.message
                if (position == positionFilter) {
                    v.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(
                            R.drawable.ic_tick
                        ), null, null, null)
                }
                return v
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = super.getView(position, convertView, parent) as TextView
                // The closed spinner shows no text from the adapter; onItemSelected writes the
                // chosen message into the selected view instead.
                v.text = ""

                return v
            }
        }

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)
        requireView().spinnerFilter?.adapter = adapter
        requireView().spinnerFilter?.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {
            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                positionFilter = position
                if (view != null) {
                    (view as AppCompatTextView).text =
                            (parent.adapter.getItem(position) as FilterRequestResult).message
                }
                // Later pages for this filter reuse this statusId until another entry is selected.
                myProgram.statusId = (parent.adapter.getItem(position) as FilterRequestResult).id.toString()
                listProgram.clear()
                // The existing adapter is kept, so its scroll listener stays attached while page 1
                // of the new filter loads.
                adapterRecyclerView?.notifyDataSetChanged()
                initListProgram(1)
            }
        }
    }

    private fun initListProgram(page: Int) {
        // Example with countMe = 45: page 2 passes (20 < 45), page 3 passes (40 < 45), page 4 is
        // skipped (60 is not below 45). isFirstTime bypasses the check before any count is known.
        if (isFirstTime || ((page - 1) * 20 < countMe)) {
            requireView().swipRefreshLayout?.isRefreshing = true
            myProgram.pageIndex = page
            ServiceHelper.getUserProgram(
                    myProgram, object : Observer<MyResponse<MyProgramResult>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(mMyResponse: MyResponse<MyProgramResult>) {
                    // The response can arrive after the fragment has lost its context or view. In
                    // that case it is ignored.
                    if (context != null && view != null) {
                        requireView().swipRefreshLayout?.isRefreshing = false
                        isFirstTime = false
                        if (isSwipeRefresh) {
                            requireView().spinnerFilter.setSelection(0)
                            isSwipeRefresh = false
                        }
                        // Success requires code 0; result and count are then asserted non-null,
                        // and a missing one throws NullPointerException.
                        if (mMyResponse.code != null && mMyResponse.code == 0) {
                            showProgram(mMyResponse.result!!.allRegister)
                            countMe = mMyResponse.result!!.count!!
                        } else {
                            Toast.makeText(context, mMyResponse.message, Toast.LENGTH_LONG).show()
                        }

                        // This is checked after either branch, so a failed response with nothing
                        // loaded also shows the empty page. Resetting isFirstTime keeps a count of
                        // 0 from blocking the next request.
                        if (listProgram.size == 0) {
                            showEmptyPage(mMyResponse.message)
                            isFirstTime = true
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    if (context != null && view != null) {
                        // On error the list, countMe and isFirstTime stay as they were; only the
                        // indicator stops and a fixed message is shown.
                        requireView().swipRefreshLayout.isRefreshing = false
                        Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
                    }
                }
            }
            )
        }
    }

    private fun showEmptyPage(message: String?) {
        requireView().lottieEmptyIconReq?.visibility = View.VISIBLE
        requireView().tvAlertMessageReq?.text = message
        // Clears rows from earlier pages so the empty-state icon is not drawn over them.
        listProgram.clear()
        adapterRecyclerView?.notifyDataSetChanged()
    }

    private fun showProgram(allPrograms: ArrayList<MyProgramResult.Program>?) {
        requireView().lottieEmptyIconReq?.hide()
        // allPrograms is asserted non-null; each program is wrapped in a TypeMyProgram that keeps
        // a reference to this fragment.
        for (p: MyProgramResult.Program in allPrograms!!) {
            listProgram.add(
                    TypeMyProgram(p, activity, this@MyRequestFragment)
            )
        }

        // The first result after a reset creates the adapter; later pages only notify it, because
        // the rows were already appended to the shared list.
        if (adapterRecyclerView == null) {
            adapterRecyclerView =
                    RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                            requireView().recyclerViewReq, listProgram
                    )
            requireView().recyclerViewReq.setOnScrollListener(object :
                    LazeyLoadingListener(
                            requireView().recyclerViewReq.layoutManager as LinearLayoutManager
                    ) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // Asks for the listener's page counter plus one; initListProgram ignores the
                    // request once the page goes past countMe.
                    initListProgram(page + 1)
                }
            }
            )
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads with a fresh token and a rebuilt filter adapter, then restores the previous
        // filter position before clearing the flag.
        if (hasChanged) {
            myProgram.token = Utils.getToken(context!!)
            listProgram.clear()
            getListFilter()
            requireView().spinnerFilter.setSelection(positionFilter)
            setHasChange(false)
        }
    }
}
