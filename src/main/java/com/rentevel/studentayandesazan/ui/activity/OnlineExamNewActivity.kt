/*
 * Shows a paged list of the student's online exams, loaded from the server through
 * ServiceHelper.givarGetExams. checkInternet runs at startup and on pull-to-refresh: when online
 * it clears the list and asks getAllExams for page 1, and when offline it shows a no-internet
 * dialog and a retry button. getAllExams admits a request only while isFirstTime is set or earlier
 * pages have not covered the server's total. Its observer passes each received page to
 * showAllExams, which appends TypeExamNewHistoryMain rows to examList. The first page builds the
 * adapter and a lazy-loading scroll listener that requests more pages, and later pages only notify
 * the adapter.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.activity_online_exam_new.*

class OnlineExamNewActivity : BaseActivity.MotherActivity() {

    private var alertDialog: AlertDialog? = null
    // Null until the first page arrives. showAllExams uses the null to decide whether to build the
    // adapter and scroll listener, and checkInternet resets it so a refresh builds both again.
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    var isSwipeRefresh = false

    // Backing list shared with the adapter, so rows are added here first and then announced with
    // notifyDataSetChanged.
    private val examList = ArrayList<TypeExamNewHistoryMain>()
    // Total exam count reported by the server and used to stop paging; it becomes 0 when the
    // result has no count.
    private var countMe = 0
    // A single request body is reused for every page, and its token and index are overwritten
    // before each call.
    private val getExamBody = GetExamsNewBody()

    // Lets a request through even while countMe is still 0. It is set back to true when a load
    // fails or leaves the list empty.
    var isFirstTime = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_exam_new)

        checkInternet()

        swipeRefreshExams?.setColorSchemeResources(
            R.color.red_500, R.color.green_500,
            R.color.blue_500
        )
        swipeRefreshExams?.setOnRefreshListener {
            checkInternet()
        }


        btnBackMyExam.setOnClickListener {
            finish()
        }
    }


    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            examList.clear()
            // Notifying before the adapter is dropped makes the recycler show the now-empty list
            // rather than stale rows until the new page arrives.
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getAllExams(1)
            btnTryAgainExams.hide()
            alertDialog?.dismiss()
        } else {
            swipeRefreshExams?.isRefreshing = false
            MainDialog(this@OnlineExamNewActivity).showDialogNoInternet()
            btnTryAgainExams.show()

        }
    }

    private fun getAllExams(page: Int) {
        // pages hold 20 exams; only load while earlier pages haven't covered the total
        if (isFirstTime || ((page - 1) * 20) < countMe) {
            swipeRefreshExams?.isRefreshing = true

            getExamBody.token = Utils.getToken(this)
            getExamBody.index = page
            ServiceHelper.givarGetExams(getExamBody, object :
                Observer<MyResponse<GetMyExamsNewResult>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(value: MyResponse<GetMyExamsNewResult>) {
                    isFirstTime = false
                    swipeRefreshExams?.isRefreshing = false
                    if (isSwipeRefresh) isSwipeRefresh = false

                    when (value.code) {
                        0 -> {
                            value.result?.let { it ->
                                countMe = it.count ?: 0
                                it.examList?.let {
                                    showAllExams(it)

                                }
                            }
                        }
                        else -> {
                            this@OnlineExamNewActivity.toast(value.message)
                        }
                    }
                    // If the list is still empty after a response, the no-exam text is shown and
                    // the gate is reopened so the next attempt is not blocked by countMe.
                    if (examList.size == 0) {
                        tvNoExam?.let {
                            it.show()
                        }
                        isFirstTime = true
                    }
                }

                override fun onError(e: Throwable) {
                    // Reopening the gate lets a later retry load page 1 whatever countMe holds.
                    isFirstTime = true

                    swipeRefreshExams?.isRefreshing = false
                    this@OnlineExamNewActivity.toast("اشکال در برقراری ارتباط با سرور")
                }
            })
        }



    }

    private fun showAllExams(listCourse: ArrayList<GetMyExamsNewResult.ExamList>) {
        tvNoExam?.visibility = View.GONE
        for (list in listCourse) {
            examList.add(
                TypeExamNewHistoryMain(list)
            )
        }
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerExams, examList)
            recyclerExams.setOnScrollListener(object : LazeyLoadingListener(recyclerExams.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {

                    // Asks for the page after the one the listener reports; getAllExams ignores
                    // the call once earlier pages cover countMe.
                    getAllExams(page + 1)
                }
            })
        } else adapterRecyclerView?.notifyDataSetChanged()
    }

}
