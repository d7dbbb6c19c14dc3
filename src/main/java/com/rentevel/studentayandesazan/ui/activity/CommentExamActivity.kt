/*
 * Shows a paged list of survey comments for one exam, identified by the "ExamId" intent extra.
 * checkInternet starts each fresh load by clearing commentList, dropping the adapter and
 * requesting page 1. getComment sends a new SurveyExamBody each time, and on success showComments
 * appends TypeCommentExam rows. The first batch creates the adapter and a scroll listener that
 * requests further pages until countMe is reached.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.SurveyExamBody
import com.rentevel.studentayandesazan.model.result.SurveyExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.comment.TypeCommentExam
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_comment.*

class CommentExamActivity : BaseActivity() {


    // This may be null, because intent is read with a safe call. It is sent as is, since
    // checkInternet does not check it.
    private var examId: String? = null
    // Holds the count from the last successful result.count, which getComment's guard uses to stop
    // paging.
    private var countMe: Int = 0
    private var alertDialog: AlertDialog? = null
    // While this is true, the end-of-list check is skipped. It turns false on a response and back
    // to true whenever the list is still empty afterwards.
    var isFirstTime = true
    // Set to null on each reload, so showComments builds a fresh adapter and scroll listener for
    // the new list.
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    // Holds the rows the adapter shows. Rows are only appended, and checkInternet clears the list
    // for a reload.
    private val commentList: ArrayList<TypeCommentExam> = ArrayList()
    var isSwipeRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)

        examId = intent?.getStringExtra("ExamId")
        commentList.clear()
        checkInternet()

        swipeRefreshComment.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)
        // A pull to refresh runs the same reset-and-page-1 path as startup.
        swipeRefreshComment.setOnRefreshListener {
            checkInternet()
        }

        btnBackComment.setOnClickListener { onBackPressed() }

        btnTryAgainComment.setOnClickListener { checkInternet() }

        btnBackComment.setOnClickListener { onBackPressed() }

    }

    // Unlike the teacher variant, this always requests page 1 when online. When offline, it stops
    // the spinner, shows the no-internet dialog and shows the retry button.
    private fun checkInternet() {

        if (Utils.isNetworkAvailable(this)) {
            commentList.clear()
            // The adapter is notified of the cleared list before it is discarded, so old rows
            // disappear at once.
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getComment(pageIndex = 1)
            btnTryAgainComment.hide()
            if (alertDialog != null) alertDialog?.dismiss()
        } else {
            swipeRefreshComment.isRefreshing = false
            MainDialog(this).showDialogNoInternet()
            btnTryAgainComment.show()
        }

    }

    // Requests one page of 20. For example, with countMe = 30, page 2 gives 20 >= 30, which is
    // false, so it loads, while page 3 gives 40 >= 30 and returns.
    private fun getComment(pageIndex: Int) {
        // pages hold 20 comments; stop once all of the server's count is loaded
        if (!isFirstTime && (pageIndex - 1) * 20 >= countMe) {
            return
        }

        // A new body is built for each request, so no state carries over between pages.
        val body = SurveyExamBody()
        // The spinner stays on until onNext or onError clears it.
        if (swipeRefreshComment != null) swipeRefreshComment!!.isRefreshing = true
        body.index = pageIndex
        body.examId = examId
        body.token = Utils.getToken(this)

        ServiceHelper.getExamSurvey(body, object : Observer<MyResponse<SurveyExamResult>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<SurveyExamResult>) {
                isFirstTime = false

                if (swipeRefreshComment != null) swipeRefreshComment!!.isRefreshing = false

                if (isSwipeRefresh) {
                    isSwipeRefresh = false

                }

                // A result counts only when the code is 0. Any other code toasts the server's
                // message.
                if (response.code != null && response.code == 0) {


                    if (response.result!!.examSurveyList != null) {
                        tvNoComment.hide()
                        showComments(response.result!!.examSurveyList)
                        // The count is read after the rows are added. It must be non-null here, or
                        // the assertion throws.
                        countMe = response.result!!.count!!

                    }

                } else {

                    Toast.makeText(
                        this@CommentExamActivity,
                        response.message,
                        Toast.LENGTH_LONG
                    ).show()

                }


                // Checked after every response. An empty list shows the placeholder and reopens
                // the first-time path, so the next request bypasses the count guard.
                if (commentList.size == 0) {
                    tvNoComment.show()
                    isFirstTime = true
                }
            }

            override fun onError(e: Throwable) {

                if (swipeRefreshComment != null) swipeRefreshComment!!.isRefreshing = false

                Toast.makeText(this@CommentExamActivity,
                    "اشکال در برقراری ارتباط با سرور",
                    Toast.LENGTH_SHORT).show()

            }

            override fun onComplete() {

            }

        })
    }

    // Adds one TypeCommentExam per survey entry. The adapter and lazy-loading listener are created
    // only when no adapter exists; otherwise the existing adapter is notified.
    private fun showComments(listComment: ArrayList<SurveyExamResult.ExamSurveyList>?) {
        tvNoComment.hide()
        for (examSurvey in listComment!!) {
            commentList.add(TypeCommentExam(examSurvey))
        }

        if (adapterRecyclerView == null) {
            adapterRecyclerView =
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    recyclerViewComment,
                    commentList
                )
            recyclerViewComment.setOnScrollListener(object :
                LazeyLoadingListener(recyclerViewComment.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // Moves to the next page, and getComment decides whether it is past countMe.
                    getComment(page + 1)
                    Log.e("sample_tag", "sample")
                }
            })
        } else {
            adapterRecyclerView!!.notifyDataSetChanged()
        }
    }

    // Progress is shown only by the swipe-refresh spinner on this screen.
    override fun hideProgressBar() {

    }

    override fun showProgressBar() {
    }
}
