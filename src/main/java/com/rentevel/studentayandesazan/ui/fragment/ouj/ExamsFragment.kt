/*
 * Loads the user's exam history from the server page by page and shows it in a RecyclerView with
 * swipe-to-refresh and load-on-scroll. checkInternet starts every reload: it clears the list,
 * drops the adapter and asks for page 1. getAllExams then decides whether a page may be fetched,
 * and showAllExams appends the rows, building the adapter and scroll listener on the first batch.
 * isFirstTime, countMe and examList are shared across these calls, and examDisposables holds the
 * running requests until the view is destroyed.
 */
package com.rentevel.studentayandesazan.ui.fragment.ouj

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetExamsNewBody
import com.rentevel.studentayandesazan.model.result.GetMyExamsNewResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_exam_new.TypeExamNewHistoryMain
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class ExamsFragment : Fragment() {

    /**
     * When null, the next successful response builds a new adapter and attaches a new scroll
     * listener, so checkInternet sets it to null to force a rebuild after a reload.
     */
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * The rows shown in the RecyclerView. Each page is appended here, and it is cleared only by
     * checkInternet.
     */
    private val examList = ArrayList<TypeExamNewHistoryMain>()
    /**
     * One request body is reused for every call; only its token and index change.
     */
    private val getExamBody = GetExamsNewBody()
    private var alertDialog: AlertDialog? = null
    var isFirstTime = true
    /**
     * The total exam count reported by the server (0 if absent). getAllExams compares it with the
     * page number to stop asking for pages past the end.
     */
    private var countMe: Int = 0
    /**
     * Cleared in onDestroyView, which disposes pending requests so their callbacks don't reach a
     * view that is gone.
     */
    private val examDisposables = CompositeDisposable()

    var isSwipeRefresh = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_exams, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkInternet()//network
        // init swipe
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_Exams)?.setColorSchemeResources(
            R.color.red_500,
            R.color.green_500,
            R.color.blue_500
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_Exams)?.setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Setting this first lets the reload's page 1 pass the guard in getAllExams
                    // even when countMe is 0 from an earlier empty result.
                    isFirstTime = true
                    checkInternet()//network
                }
            }
        )
    }

    override fun onDestroyView() {
        // Clearing here, before the view is torn down, stops onNext and onError from calling
        // requireView on a destroyed view.
        examDisposables.clear()
        super.onDestroyView()
    }

    private fun checkInternet() {
        // The `!!` throws if the fragment is not attached to a context.
        val network = Utils.isNetworkAvailable(context!!)
        if (network) {
            examList.clear()

            // The list is notified while it is empty so the old rows disappear, and the adapter is
            // then dropped so showAllExams attaches a fresh one.
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getAllExams(1)
            requireView().findViewById<AppCompatButton>(R.id.btnTryAgainExams).hide()
            alertDialog?.dismiss()
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_Exams)?.isRefreshing = false
            MainDialog(context!!).showDialogNoInternet()
            requireView().findViewById<AppCompatButton>(R.id.btnTryAgainExams).show()
        }
    }

    private fun getAllExams(page: Int) {
        // The request is sent only on a first load, or when earlier pages (20 items each) have not
        // covered countMe. For example, with countMe = 45, page 3 passes because 40 < 45, but page
        // 4 is skipped because 60 ≥ 45.
        if (isFirstTime || ((page - 1) * 20) < countMe) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_Exams)?.isRefreshing = true
            // A null context leaves the token null, and the request is still sent.
            getExamBody.token = context?.let { Utils.getToken(it) }

            getExamBody.index = page
            ServiceHelper.givarGetExams(getExamBody, object : Observer<MyResponse<GetMyExamsNewResult>> {
                override fun onSubscribe(d: Disposable) {
                    examDisposables.add(d)
                }

                override fun onNext(response: MyResponse<GetMyExamsNewResult>) {
                    // After a first response, further pages must pass the count check.
                    isFirstTime = false

                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_Exams)?.isRefreshing = false
                    if (isSwipeRefresh) {
                        isSwipeRefresh = false
                    }
                    if (response.code == 0) {
                        // On code 0, countMe is updated before the rows are added, so the next
                        // scroll-triggered page is checked against the new total.
                        response.result?.let { result ->
                            countMe = result.count ?: 0
                            result.examList?.let { list ->
                                showAllExams(list)
                            }
                        }
                    } else {
                        context.toast(response.message)
                    }
                    // Still empty after this response, whether from an empty result or an error
                    // code: the empty view is shown and isFirstTime is reset, so the next request
                    // skips the count check.
                    if (examList.size == 0) {
                        requireView().findViewById<LinearLayoutCompat>(R.id.tvNoExam)
                            ?.let { it.show() }
                        isFirstTime = true

                    }
                }

                override fun onError(e: Throwable) {
                    // Resetting lets a retry fetch again even if the page check would now fail.
                    isFirstTime = true
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_Exams)?.isRefreshing = false

                    this@ExamsFragment.toast("اشکال در برقراری ارتباط با سرور")
                }

                override fun onComplete() {
                }
            })
        }
    }

    private fun showAllExams(listCourse: ArrayList<GetMyExamsNewResult.ExamList>) {
        requireView().findViewById<LinearLayoutCompat>(R.id.tvNoExam)?.visibility = View.GONE
        for (exam in listCourse) {
            examList.add(TypeExamNewHistoryMain(exam))
        }
        // The adapter and scroll listener are built only once per reload; later pages only notify
        // the existing adapter.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                requireView().findViewById(R.id.recyclerExams),
                this.examList
            )
            // The listener is attached together with the adapter. Since the adapter is only
            // rebuilt after a reload, one listener is set per reload.
            requireView().findViewById<RecyclerView>(R.id.recyclerExams).setOnScrollListener(object : LazeyLoadingListener(
                requireView().findViewById<RecyclerView>(R.id.recyclerExams).layoutManager as LinearLayoutManager) {
                override fun onLoadMore(
                    page: Int,
                    totalItemsCount: Int,
                    view: RecyclerView
                ) {
                    // Requests the page after the one the listener reports; getAllExams still
                    // drops it if countMe shows no more items.
                    getAllExams(page + 1)
                }
            })
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }
    }
}
