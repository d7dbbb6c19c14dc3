/*
 * Shows a paged, filterable list of teachers that refreshes on search, swipe or filter changes.
 * The filter values stored under the "FILTER" preferences name are copied into a reused request
 * body, sent through ServiceHelper, and the RxJava Observer appends the returned items to one
 * shared list bound to the RecyclerView. The first non-empty batch creates the adapter and a
 * lazy-loading scroll listener that requests further pages. Search text, pull-to-refresh and an
 * "isChange" flag checked in onResume all go through refreshList, which clears the list and
 * reloads from page 1. The stored filters are wiped when the fragment is destroyed.
 */
package com.rentevel.studentayandesazan.ui.fragment.course_selection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.custom_view.SearchView
import com.rentevel.studentayandesazan.model.body.SearchTeacherBody
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantCourseSelectionActivity
import com.rentevel.studentayandesazan.ui.type.consultant.TypeConsultant
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.fragment_search_consultant.*

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class SearchConsultantCourseSelectionFragment : Fragment() {
    /**
     * Total reported by the last successful response that carried items.
     */
    private var countMe: Int = 0
    private lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    private var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * The single backing list handed to the adapter; it is cleared and refilled in place, so the
     * adapter only needs notifyDataSetChanged to see new data.
     */
    private val listTeacher = ArrayList<DataItemBase<Any>>()
    private var alertDialog: AlertDialog? = null
    /**
     * One request object is reused for every page; getTeacherBody overwrites each field it sends
     * before every call.
     */
    val result = SearchTeacherBody()
    lateinit var fancyView1: FancyShowCaseView
    lateinit var queue: FancyShowCaseQueue
    /**
     * Set false when any response arrives and back to true whenever the empty page is shown.
     */
    var isFirstTime = true
    var isAvailableSearch = false
    var isSwipeRefresh = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_consultant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same "FILTER" preferences name is read in onResume and cleared in onDestroy; every
        // filter key sent in getTeacherBody comes from it.
        sharedPreferencesHelper = SharedPreferencesHelper(context!!, "FILTER")
        // The guide overlay appears only when Utils.conditionGuide returns true for these two
        // keys.
        if (Utils.conditionGuide(context!!, "SearchConsultantCourseSelection", "SearchConsultantCoursePageSelection"))
            showCaseView()
        searchView.setSearchViewVisableListener(object : SearchView.VisableListener {
            override fun onVisable(visability: Int?) {
                if (visability == View.INVISIBLE) {
                    Utils.hideKeyboard(this@SearchConsultantCourseSelectionFragment.activity as Activity?)
                }

            }
        })

        searchView.setChangeTextListener(object : SearchView.TextChangeSearchListener {
            override fun onChange(text: String) {
                // A blank query puts the placeholder back on the label, but the trimmed text is
                // stored under "name" either way, so the next request filters by it.
                if (text.trim() != "") {
                    tvSearch?.text = text.trim()
                } else {
                    tvSearch.text = "جستجو دبیرها"
                }
                sharedPreferencesHelper.setString("name", text.trim())
                // refreshList runs before hideSearch because it reads the search view's text to
                // decide whether to reset the stored name.
                refreshList()
                hideSearch()
            }
        })
        swipRefreshLayout.setColorSchemeResources(
            R.color.red_500,
            R.color.green_500,
            R.color.blue_500
        )
        swipRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshList()
            }

        })
        listTeacher.clear()
        // Initial load of page 1.
        checkInternet()
        tvSearch.setOnClickListener {
            showSearch()
        }

        // The filter screen is opened without a result callback; its changes are picked up in
        // onResume through the "isChange" key.
        btnFilterTeacher.setOnClickListener {
            startActivity(
                Intent(
                    context,
                    FilterConsultantCourseSelectionActivity::class.java
                )
            )
        }


    }

    /**
     * With a network, clears the list and drops the adapter before requesting page 1. Dropping it
     * makes setListTeacher build a new adapter and scroll listener. Without a network, only the
     * spinner is stopped and a dialog is shown.
     */
    private fun checkInternet() {
        if (Utils.isNetworkAvailable(context!!)) {
            listTeacher.clear()
            adapter?.notifyDataSetChanged()
            adapter = null
            getListTeacher(1)
            alertDialog?.dismiss()
        } else {
            swipRefreshLayout.isRefreshing = false
            MainDialog(context!!).showDialogNoInternet()
        }
    }

    private fun showSearch() {
        // The label holds either the placeholder or the last query, so comparing against the
        // placeholder decides whether to prefill the search view.
        if (tvSearch.text.toString() != "جستجو دبیرها") {
            searchView.setText(tvSearch?.text.toString())
        } else {
            searchView.setText("")
        }
        searchView.visibility = View.VISIBLE
        isAvailableSearch = true
    }

    fun hideSearch() {
        searchView.visibility = View.INVISIBLE
        Utils.hideKeyboard(this@SearchConsultantCourseSelectionFragment.activity as Activity?)
        isAvailableSearch = false
    }

    private fun getListTeacher(page: Int) {
        // The spinner is shown for every page request, including those triggered by scrolling.
        swipRefreshLayout?.isRefreshing = true

        ServiceHelper.searchConsultantCourseSelection(
            getTeacherBody(page),
            object : Observer<ResultParent.ListTeacherResult> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(result: ResultParent.ListTeacherResult) {
                    // The response can arrive after the view is gone, so it returns before
                    // touching any synthetic view reference.
                    if (view == null || context == null) return
                    isFirstTime = false
                    swipRefreshLayout?.isRefreshing = false
                    if (isSwipeRefresh)
                        isSwipeRefresh = false

                    // Only code 0 with a non-empty list appends items. Any other code just shows
                    // the server message as a toast.
                    if (result.code == 0) {
                        if (!result.result?.getAllTeachersObjectList.isNullOrEmpty()) {
                            setListTeacher(result.result?.getAllTeachersObjectList!!)
                            countMe = result.result?.count!!
                        }
                    } else {
                        Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show()
                    }

                    // The empty icon is hidden first and shown again only if nothing is loaded.
                    // For example, page 1 returning code 0 with an empty list leaves the size at 0
                    // and shows result.message. An empty later page keeps the earlier items.
                    lottieEmptyIcon?.visibility = View.GONE
                    if (listTeacher.size == 0) {
                        isFirstTime = true
                        showEmptyPage(result.message)
                    }

                }

                override fun onError(e: Throwable) {
                    swipRefreshLayout?.isRefreshing = false
                    // A failed request shows the empty page only when nothing has loaded yet; a
                    // failed later page leaves the current items in place.
                    if (view != null && listTeacher.size == 0) {
                        isFirstTime = true
                        showEmptyPage("اشکال در برقراری ارتباط با سرور")
                    }

                }

                override fun onComplete() {

                }


            }
        )
    }

    /**
     * New items are wrapped as TypeConsultant and appended. When the adapter is null, the linear
     * RecyclerView is initialized on the shared list and its adapter captured; otherwise the
     * adapter is only notified.
     */
    private fun setListTeacher(result: ArrayList<GetAllTeachersObjectList>) {
        for (item in result)
            listTeacher.add(TypeConsultant(item, 1))

        if (adapter == null) {
            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                recyclerview,
                listTeacher
            )
            adapter = recyclerview.adapter as? RecyclerViewDataItemAdapter<out DataItemBase<*>>

            recyclerview.setOnScrollListener(object :
                LazeyLoadingListener(recyclerview.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // The next request uses the index after the page number the listener reports.
                    getListTeacher(page + 1)
                }
            })
        } else {
            adapter?.notifyDataSetChanged()

        }
    }

    /**
     * The list is cleared and the view rebound to an empty adapter, while the adapter field stays
     * null. The next successful batch therefore initializes the view and scroll listener again.
     */
    private fun showEmptyPage(message: String?) {
        lottieEmptyIcon?.visibility = View.VISIBLE
        tvAlertMessage?.text = message
        listTeacher.clear()
        adapter?.notifyDataSetChanged()
        adapter = null
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerview, listTeacher)
    }


    private fun getTeacherBody(page: Int): SearchTeacherBody {

        // Only a stored sortType of "2" sends assending as "true"; any other value sends null.
        if (sharedPreferencesHelper.getString("sortType") == "2")
            result.assending = "true"
        else
            result.assending = null

        result.cityId = sharedPreferencesHelper.getString("cityId")
        result.courseId = sharedPreferencesHelper.getString("courseId")
        result.courseSectionId = sharedPreferencesHelper.getString("courseSectionId")
        result.dayCount = sharedPreferencesHelper.getString("dayCount")
        result.districtId = sharedPreferencesHelper.getString("districtId")
        result.gender = sharedPreferencesHelper.getString("gender")
        // Map mode is always off, and each request asks for 20 items at the given index; for
        // example, page 3 sends index 3 with pageSize 20.
        result.isMap = "false"
        result.name = sharedPreferencesHelper.getString("name")
        result.sortType = sharedPreferencesHelper.getString("sortType")
        result.stateId = sharedPreferencesHelper.getString("stateId")
        result.index = page
        result.pageSize = 20

        return result
    }


    /**
     * An empty search view clears the stored name and restores the placeholder. "isChange" is
     * reset after reloading so onResume does not reload again.
     */
    private fun refreshList() {
        if (searchView?.getText().toString() == "") {
            sharedPreferencesHelper.setString("name", "")
            tvSearch?.setText("جستجو دبیرها")
        }

        checkInternet()
        sharedPreferencesHelper.setString("isChange", "")
    }

    override fun onResume() {
        super.onResume()
        // The helper is recreated on every resume before "isChange" is read.
        sharedPreferencesHelper = SharedPreferencesHelper(context!!, "FILTER")
        // A value of "1" under "isChange" triggers a full reload from page 1.
        if (sharedPreferencesHelper.getString("isChange") == "1") {
            refreshList()
        }

        // The filter button shows the filled icon whenever checkFilter reports an active filter.
        if (checkFilter())
            btnFilterTeacher.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_filter_fill
                )
            )
        else
            btnFilterTeacher.setImageDrawable(
                ContextCompat.getDrawable(
                    context!!,
                    R.drawable.ic_filter
                )
            )
    }

    override fun onDestroy() {
        // Every stored filter is removed when the fragment is destroyed, so a new instance starts
        // unfiltered.
        SharedPreferencesHelper(context!!, "FILTER").clearAll(context!!)
        super.onDestroy()
    }

    // True when any of the lesson, gender or city filters is set.
    private fun checkFilter(): Boolean {

        // Returns false only when all three values are empty. "gender" and "cityId" are also
        // request fields, while "lessonNameFilter" affects only the icon.
        if (sharedPreferencesHelper.getString("lessonNameFilter")!!.isEmpty()) {
            if (sharedPreferencesHelper.getString("gender")!!.isEmpty()
            ) {
                if (sharedPreferencesHelper.getString("cityId")!!.isEmpty()
                ) {
                    return false
                }
            }
        }
        return true

    }

    private fun showCaseView() {
        // A one-step showcase that focuses the filter button and cannot be closed by touching
        // outside it.
        fancyView1 =
            FancyShowCaseView.Builder(activity!!)
                .focusOn(btnFilterTeacher)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .closeOnTouch(false)
                .customView(
                    R.layout.show_case_custom,
                    OnViewInflateListener {
                        it.findViewById<AppCompatTextView>(R.id.tvSub)
                            .setText(Utils.getHelperText(context!!, 31))
                        // The next button is hidden because there is only one step. Dismiss hides
                        // the view and cancels the queue; both references are assigned before the
                        // queue is shown.
                        it.findViewById<AppCompatButton>(R.id.btn_next).visibility = View.GONE
                        it.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener {
                            fancyView1.hide()
                            queue.cancel(true)
                        }
                    }).build()

        queue = FancyShowCaseQueue().add(fancyView1)


        queue.show()
    }


}
