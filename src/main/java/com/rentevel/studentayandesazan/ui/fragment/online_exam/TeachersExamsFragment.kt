/*
 * Shows a paged list of teachers who have exams, appending pages as the user scrolls.
 * checkInternet resets the list and adapter, then requests page 1. The first page that has items
 * creates the adapter and a lazy-loading scroll listener, which asks for further pages. Each
 * response appends its items and records the server's total count. getAllTeacherHaveExam compares
 * that total with the page index to stop requesting. Every subscription goes into a
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.rentevel.studentayandesazan.ui.fragment.online_exam

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AllTeacherHaveExamBody
import com.rentevel.studentayandesazan.model.result.AllTeacherHaveExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeTeacherHaveExam
import com.rentevel.studentayandesazan.util.MainDialog
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

@SuppressLint("UseRequireInsteadOfGet")
class TeachersExamsFragment : Fragment() {

    /**
     * Null until a page arrives; showExam then builds it and attaches the scroll listener once.
     * Later pages only notify it, and a refresh sets it back to null so both are rebuilt.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Holds every request's subscription so that pending requests can be cancelled together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Total item count reported by the server; together with the 20-item page size, it decides
     * whether another page exists.
     */
    var countMe = 0
    /**
     * While true, the page check is skipped so the request always goes out. It becomes false after
     * any response and true again if the list is still empty.
     */
    var isFirstTime = true
    /**
     * Shared with the adapter by reference, so appending here and notifying is enough to show new
     * pages.
     */
    val listTeacherHaveExam = ArrayList<TypeTeacherHaveExam>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teachers_exams, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        checkInternet()

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setColorSchemeResources(R.color.red_500,
            R.color.green_500,
            R.color.blue_500)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.setOnRefreshListener {
            checkInternet()
        }
    }

    override fun onDestroyView() {
        // Disposing pending requests here keeps their callbacks from calling requireView on a
        // destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(context!!)) {
            listTeacherHaveExam.clear()
            // The adapter is notified of the cleared list before it is dropped, so the
            // RecyclerView stops showing the removed items.
            adapterRecyclerView?.notifyDataSetChanged()

            adapterRecyclerView = null
            getAllTeacherHaveExam(1)
            if (alertDialog != null) alertDialog?.dismiss()

        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
            MainDialog(context!!).showDialogNoInternet()
        }
    }

    private fun getAllTeacherHaveExam(index: Int) {
        var condition = index - 1
        // Pages hold 20 items; stop once the earlier pages already cover the total count
        if (!isFirstTime && condition * 20 >= countMe) return
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = true
        val model = AllTeacherHaveExamBody().apply {
            this.index = index
            // The token stays null if the fragment is no longer attached.
            token = context?.let { Utils.getToken(it) }
        }

        ServiceHelper.getAllTeacherHaveExam(
            model, object : io.reactivex.Observer<MyResponse<AllTeacherHaveExamResult>> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }

                override fun onComplete() {}

                override fun onNext(t: MyResponse<AllTeacherHaveExamResult>) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    isFirstTime = false
                    // Only code 0 is success. The count is stored after the items are appended, so
                    // the next load-more check uses the latest total.
                    if (t.code != null && t.code == 0) {
                        if (t.result != null)
                            t.result?.objectList?.let {
                                showExam(it)
                            }
                        t.result?.count?.let { countMe = it }
                    } else {
                        t.message?.let { toast(it) }
                    }
                    // An empty result re-arms isFirstTime, so the next request is not blocked by a
                    // zero or stale count.
                    if (listTeacherHaveExam.size == 0) {
                        isFirstTime = true
                        requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon).show()
                    }
                }

                override fun onError(e: Throwable) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    toast("اشکال در برقراری ارتباط با سرور")
                }
            })
    }

    /**
     * Appends a page instead of replacing, and hides the empty indicator because items are
     * arriving.
     */
    private fun showExam(courseList: ArrayList<AllTeacherHaveExamResult.ObjectList>) {
        requireView().findViewById<LinearLayoutCompat>(R.id.lottieEmptyIcon).hide()
        for (item in courseList) {
            listTeacherHaveExam.add(TypeTeacherHaveExam(item))
        }

        if (adapterRecyclerView == null) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerView, listTeacherHaveExam)
            // The listener's page is forwarded as index page + 1. Requests beyond the total count
            // are dropped by the check in getAllTeacherHaveExam.
            recyclerView.setOnScrollListener(object :
                LazeyLoadingListener(recyclerView.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    getAllTeacherHaveExam(page + 1)
                }
            })
        } else adapterRecyclerView?.notifyDataSetChanged()

    }

}
