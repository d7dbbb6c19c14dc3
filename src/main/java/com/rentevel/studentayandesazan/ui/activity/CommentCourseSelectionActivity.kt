/*
 * Shows a paged list of comments for one teacher, whose id comes from the "teacherIdComment"
 * intent extra. checkInternet starts every fresh load: it clears commentList, drops the adapter
 * and asks getComment for page 1. On success, showComments appends the rows and builds the adapter
 * and scroll listener once. That listener then asks for later pages, and countMe with isFirstTime
 * decides when fetching stops.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CommentBody
import com.rentevel.studentayandesazan.model.result.CommentResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.comment.TypeComment
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_comment.*

class CommentCourseSelectionActivity : BaseActivity() {

    // When this is null or empty, checkInternet never requests comments.
    private var teacherId: String? = null
    // Holds the total from the last successful response's result.total. getComment's page guard
    // compares against it.
    private var countMe: Int = 0
    private var alertDialog: AlertDialog? = null
    // While this is true, getComment skips its end-of-list check. The first response sets it
    // false, and an empty list after a response sets it back to true.
    var isFirstTime = true
    // Stays null until the first page with rows arrives. checkInternet nulls it again, so
    // showComments rebuilds it and reattaches the scroll listener.
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    // Backs the adapter. Rows are only appended here, and checkInternet clears the list before a
    // reload.
    private val commentList: ArrayList<DataItemBase<Any>> = ArrayList()
    // This single body is reused, and getComment overwrites its page, teacher id and token before
    // each request.
    private val commentBody: CommentBody = CommentBody()
    var isSwipeRefresh: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_comment)
        teacherId = intent.getStringExtra("teacherIdComment")
        commentList.clear()
        checkInternet()

        swipeRefreshComment.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)
        // A pull to refresh reloads from page 1 through the same path as the first load.
        swipeRefreshComment.setOnRefreshListener {
            checkInternet()
        }

        btnBackComment.setOnClickListener { onBackPressed() }

        btnTryAgainComment.setOnClickListener { checkInternet() }

        btnBackComment.setOnClickListener { onBackPressed() }

    }

    // When online, it resets the list and adapter, requests page 1 and hides the retry button and
    // any dialog. When offline, it stops the spinner, shows the no-internet dialog and reveals the
    // retry button, whose tap calls this again.
    private fun checkInternet() {

        if (Utils.isNetworkAvailable(this)) {
            commentList.clear()
            // Notifying before the adapter is dropped makes the view show the emptied list at
            // once.
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            if (!teacherId.isNullOrEmpty()) getComment(pageIndex = 1)
            btnTryAgainComment.visibility = View.GONE
            if (alertDialog != null) alertDialog?.dismiss()
        } else {
            swipeRefreshComment.isRefreshing = false
            MainDialog(this).showDialogNoInternet()
            btnTryAgainComment.visibility = View.VISIBLE
        }

    }

    // Requests one page. For example, with countMe = 45, page 3 gives 40 >= 45, which is false, so
    // it loads, while page 4 gives 60 >= 45 and returns without a request.
    private fun getComment(pageIndex: Int) {

        // pages hold 20 comments; stop once all of the server's total is loaded
        if (!isFirstTime && (pageIndex - 1) * 20 >= countMe) {
            return
        }

        if (swipeRefreshComment != null) swipeRefreshComment!!.isRefreshing = true

        this.commentBody.pageIndex = pageIndex
        // Callers reach this only after checkInternet has confirmed that teacherId is not null or
        // empty.
        this.commentBody.teacherId = teacherId!!
        this.commentBody.token = Utils.getToken(this)

        ServiceHelper.surveyConsultantCourseSelection(this.commentBody, object : Observer<MyResponse<CommentResult>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<CommentResult>) {
                isFirstTime = false

                if (swipeRefreshComment != null) swipeRefreshComment!!.isRefreshing = false

                if (isSwipeRefresh) {
                    isSwipeRefresh = false

                }

                // Only code 0 counts as success. Any other code shows the server's message and
                // adds no rows.
                if (response.code != null && response.code == 0) {


                    if (response.result!!.survayList != null) {
                        tvNoComment.visibility = View.GONE
                        showComments((response.result)!!.survayList)
                        // The total is stored after the rows are added, so each later page request
                        // is checked against the latest response's total.
                        countMe = response.result!!.total!!

                    }

                } else {

                    Toast.makeText(
                        this@CommentCourseSelectionActivity,
                        response.message,
                        Toast.LENGTH_LONG
                    ).show()

                }


                // This runs after success and failure codes alike. An empty list shows the
                // placeholder and resets isFirstTime, so the next getComment skips the page limit.
                if (commentList.size == 0) {
                    tvNoComment.visibility = View.VISIBLE
                    isFirstTime = true
                }
            }

            override fun onError(e: Throwable) {

                if (swipeRefreshComment != null) swipeRefreshComment!!.isRefreshing = false

                Toast.makeText(this@CommentCourseSelectionActivity,
                    "اشکال در برقراری ارتباط با سرور",
                    Toast.LENGTH_SHORT).show()

            }

            override fun onComplete() {

            }

        })
    }

    // Wraps each comment in a TypeComment and appends it. The first call after a reset builds the
    // adapter over commentList and attaches a LazeyLoadingListener, while later calls only notify
    // the existing adapter.
    private fun showComments(listComment: ArrayList<CommentResult.Comment>?) {
        tvNoComment.visibility = View.GONE
        for (comment in listComment!!) {
            commentList.add(TypeComment(comment))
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
                    // Asks for the page after the one the listener reports, and getComment's guard
                    // stops requests past countMe.
                    getComment(page + 1)
                    Log.e("sample_tag", "sample")
                }
            })
        } else {
            adapterRecyclerView!!.notifyDataSetChanged()
        }


    }

    // This screen shows progress only through the swipe-refresh spinner.
    override fun hideProgressBar() {

    }

    override fun showProgressBar() {
    }
}
