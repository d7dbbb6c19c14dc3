/*
 * Shows a paged consultant list that can be filtered and searched. Filter values and the search
 * term are kept in a SharedPreferencesHelper store named "FILTER". onViewCreated wires the search
 * box and swipe refresh, then checkInternet clears the list and asks for page 1. getListTeacher
 * builds the request with getTeacherBody from the stored values, and each successful response is
 * appended through setListTeacher. setListTeacher creates the adapter once and attaches a
 * lazy-loading scroll listener that fetches later pages. onResume reloads when the "isChange" key
 * is "1", and onDestroy clears the whole store.
 */
package com.rentevel.studentayandesazan.ui.fragment.consultant

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.custom_view.SearchView
import com.rentevel.studentayandesazan.model.body.SearchTeacherBody
import com.rentevel.studentayandesazan.model.result.GetAllTeachersObjectList
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantActivity
import com.rentevel.studentayandesazan.ui.type.consultant.TypeConsultant
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class SearchConsultantFragment : Fragment() {
    /**
     * Backing list handed to the adapter when it is created; later pages are appended here and
     * then notifyDataSetChanged is called.
     */
    private val listTeacher: ArrayList<DataItemBase<Any>> = ArrayList()
    /**
     * One request body reused for every call; getTeacherBody overwrites its fields before each
     * request.
     */
    val result = SearchTeacherBody()
    /**
     * Set false when a response arrives and back to true when the list ends up empty.
     */
    var isFirstTime: Boolean = true
    private var alertDialog: AlertDialog? = null

    private var countMe: Int = 0
    /**
     * Null means the next successful response builds a new adapter and a new scroll listener,
     * which restarts paging.
     */
    private var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    var isSwipeRefresh = false
    /**
     * Tracks whether the search view is currently shown; showSearch and hideSearch keep it in
     * step.
     */
    var isAvailableSearch = false
    private var sharedPreferencesHelper: SharedPreferencesHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_consultant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every value that getTeacherBody sends is read from this store, so it must exist before
        // the first request below.
        sharedPreferencesHelper = SharedPreferencesHelper(context!!, "FILTER")

        view.findViewById<SearchView>(R.id.searchView).setSearchViewVisableListener(object : SearchView.VisableListener {
            override fun onVisable(visablity: Int?) {
                // The visibility may be null, in which case nothing happens.
                visablity?.let {
                    if (it == View.INVISIBLE) {
                        Utils.hideKeyboard(activity)
                    }
                }
            }
        })

        view.findViewById<SearchView>(R.id.searchView).setChangeTextListener(object : SearchView.TextChangeSearchListener {
            override fun onChange(s: String) {
                // Blank text puts back the placeholder label. showSearch compares against the same
                // literal to decide whether to prefill, so both strings must stay identical.
                if (s.trim() != "") {
                    view.findViewById<AppCompatTextView>(R.id.tvSearch)?.text = s.trim()
                } else {
                    view.findViewById<AppCompatTextView>(R.id.tvSearch).text = "جستجو دبیرها"
                }
                // The trimmed term becomes the "name" filter of the next request, and refreshList
                // reloads from page 1.
                sharedPreferencesHelper!!.setString("name", s.trim())
                refreshList()
                hideSearch()
            }
        })
        view.findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout).setColorSchemeResources(
                R.color.red_500,
                R.color.green_500,
                R.color.blue_500)
        view.findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)
                .setOnRefreshListener { refreshList() }
        listTeacher.clear()
        checkInternet()

        view.findViewById<AppCompatTextView>(R.id.tvSearch).setOnClickListener {
            showSearch()
        }

        view.findViewById<FloatingActionButton>(R.id.btnFilterTeacher).setOnClickListener {
            startActivity(Intent(context, FilterConsultantActivity::class.java))
        }
    }

    /**
     * When online, empties the list and drops the adapter so that setListTeacher builds a fresh
     * one for page 1. When offline, stops the spinner and shows the no-internet dialog without
     * touching the list.
     */
    private fun checkInternet() {
        if (Utils.isNetworkAvailable(context!!)) {
            listTeacher.clear()
            // Notifying before the adapter reference is dropped makes the view show the empty list
            // while page 1 loads.
            adapter?.notifyDataSetChanged()
            adapter = null
            getListTeacher(1)
            alertDialog?.dismiss()
        } else {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout).isRefreshing = false
            MainDialog(context!!).showDialogNoInternet()
        }
    }

    private fun showSearch() {
        // A label other than the placeholder holds the current search term, so the search box is
        // prefilled with it; otherwise the box starts empty.
        if (view!!.findViewById<AppCompatTextView>(R.id.tvSearch).text.toString() != "جستجو دبیرها") {
            view!!.findViewById<SearchView>(R.id.searchView).setText(view!!.findViewById<AppCompatTextView>(R.id.tvSearch)?.text.toString())
        } else {
            view!!.findViewById<SearchView>(R.id.searchView).setText("")
        }
        view!!.findViewById<SearchView>(R.id.searchView).visibility = View.VISIBLE
        isAvailableSearch = true
    }

    fun hideSearch() {
        view!!.findViewById<SearchView>(R.id.searchView).visibility = View.INVISIBLE
        Utils.hideKeyboard(activity)
        isAvailableSearch = false
    }

    /**
     * Shows the refresh spinner and sends the request for the given page. The callbacks check view
     * for null because the response can arrive after the fragment's view is destroyed.
     */
    private fun getListTeacher(page: Int) {
        if (view != null) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)?.isRefreshing = true
        }

        ServiceHelper.searchConsultant(getTeacherBody(page), object : Observer<ResultParent.ListTeacherResult> {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                if (view != null) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)?.isRefreshing = false
                }
            }

            override fun onNext(response: ResultParent.ListTeacherResult) {
                if (view == null) return
                isFirstTime = false

                if (view != null) {
                    view!!.findViewById<SwipeRefreshLayout>(R.id.swipRefreshLayout)?.isRefreshing = false
                }

                if (isSwipeRefresh) {
                    isSwipeRefresh = false
                }

                // Code 0 is handled as success. Any other code shows the server's message as a
                // toast and appends nothing.
                when (response.code) {
                    0 -> {
                        val result: GetAllTeachersObjectList.Result? = response.result
                        val listResult: ArrayList<GetAllTeachersObjectList>? = result?.getAllTeachersObjectList
                        setListTeacher(listResult)
                        countMe = response.result?.count!!
                    }
                    else -> {
                        Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show()
                    }
                }
                if (view != null) {
                    view!!.findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon)?.visibility = View.GONE
                }

                // This runs after both success and failure, so an empty result or an error with no
                // loaded rows shows the empty page with the response message.
                if (listTeacher.count() == 0) {
                    isFirstTime = true
                    showEmptyPage(response.message)
                }
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }

    /**
     * Expects a non-null list and wraps each item as a TypeConsultant row. Only the first call
     * after the adapter is reset attaches the scroll listener; later calls just refresh the
     * existing adapter.
     */
    private fun setListTeacher(result: ArrayList<GetAllTeachersObjectList>?) {
        for (item in result!!) {
            val typeConsulat = TypeConsultant(item, 2)
            listTeacher.add(typeConsulat)
        }
        if (adapter == null) {
            adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(view!!.findViewById<RecyclerView>(R.id.recyclerview), listTeacher)
            view!!.findViewById<RecyclerView>(R.id.recyclerview).setOnScrollListener(object : LazeyLoadingListener(view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // Requests the page after the one the listener reports, so a report of 1 sends
                    // index 2.
                    getListTeacher(page + 1)
                }
            })
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Shows the empty panel with the given message, clears the rows and binds the RecyclerView
     * again to the now empty list.
     */
    private fun showEmptyPage(message: String?) {
        view!!.findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon)?.visibility = View.VISIBLE
        view!!.findViewById<AppCompatTextView>(R.id.tvAlertMessage)?.text = message
        listTeacher.clear()
        (view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter as? RecyclerViewDataItemAdapter<out DataItemBase<*>>)?.notifyDataSetChanged()
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(view!!.findViewById<RecyclerView>(R.id.recyclerview), listTeacher)
    }

    /**
     * Copies each stored filter into the shared body and sets the paging fields. For example, page
     * 3 sends index 3 with pageSize 20, which means rows 41 to 60 if the index counts from 1.
     * isMap is always "false" here.
     */
    private fun getTeacherBody(page: Int): SearchTeacherBody {
        // A sortType of "2" turns ascending order on. Other values restore the field's default
        // value.
        if (sharedPreferencesHelper?.getString("sortType") == "2") {
            result.assending = "true"
        } else {
            result.assending = SearchTeacherBody().assending
        }
        result.cityId = sharedPreferencesHelper!!.getString("cityId")
        result.courseId = sharedPreferencesHelper!!.getString("courseId")
        result.courseSectionId = sharedPreferencesHelper!!.getString("courseSectionId")
        result.districtId = sharedPreferencesHelper!!.getString("districtId")
        result.gender = sharedPreferencesHelper!!.getString("gender")
        result.isMap = "false"
        result.name = sharedPreferencesHelper!!.getString("name")
        result.sortType = sharedPreferencesHelper!!.getString("sortType")
        result.stateId = sharedPreferencesHelper!!.getString("stateId")
        result.index = page
        result.pageSize = 20

        return result
    }

    /**
     * An empty search box also clears the stored "name" filter and restores the placeholder label.
     * Resetting "isChange" after the reload stops onResume from reloading again.
     */
    private fun refreshList() {
        if (view?.findViewById<SearchView>(R.id.searchView)?.getText() == "") {
            sharedPreferencesHelper!!.setString("name", "")
            view!!.findViewById<AppCompatTextView>(R.id.tvSearch)?.text = "جستجو دبیرها"
        }
        checkInternet()
        sharedPreferencesHelper!!.setString("isChange", "")
    }

    override fun onResume() {
        super.onResume()
        // The helper is created again on every resume before "isChange" is read.
        sharedPreferencesHelper = SharedPreferencesHelper(context!!, "FILTER")
        // A value of "1" means the filters were changed while this fragment was paused, for
        // example in FilterConsultantActivity, so the list is reloaded from page 1.
        if (sharedPreferencesHelper!!.getString("isChange") == "1") {
            refreshList()
        }

        // The filled filter icon shows that at least one of the keys checked by checkFilter is
        // non-empty.
        if (checkFilter()) {
            view!!.findViewById<FloatingActionButton>(R.id.btnFilterTeacher).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_filter_fill))
        } else {
            view!!.findViewById<FloatingActionButton>(R.id.btnFilterTeacher).setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.ic_filter))
        }
    }

    override fun onDestroy() {
        // Clears every value in the "FILTER" store, so filters and the search term do not outlive
        // this fragment.
        SharedPreferencesHelper(context!!, "FILTER").clearAll(context!!)
        super.onDestroy()
    }

    // True when any of the lesson, gender or city filters is set
    private fun checkFilter(): Boolean {
        return when {
            // Each key must return a non-null string; a key is counted as set when it is
            // non-empty.
            sharedPreferencesHelper!!.getString("lessonNameFilter")!!.isNotEmpty() -> {
                true
            }
            sharedPreferencesHelper!!.getString("gender")!!.isNotEmpty() -> {
                true
            }
            sharedPreferencesHelper!!.getString("cityId")!!.isNotEmpty() -> {
                true
            }
            else -> {
                false
            }
        }
    }
}
