/*
 * Shows a teacher's comments, or consultant survey entries when a consultant extra is present, as
 * a paged list loaded from the server. onCreate and pull-to-refresh go through checkInternet,
 * which resets the list and asks getComment for page 1. The response observer appends rows through
 * showComments. The first showComments after a reset builds the adapter and a scroll listener, and
 * that listener requests further pages. commentList, adapterRecyclerView, countMe and isFirstTime
 * carry the paging state between these calls, and every subscription is held in disposables until
 * onDestroy.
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
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_comment.*

class CommentActivity : BaseActivity() {
    // Read from the intent; when null or empty, no request is ever sent.
    private var teacherId: String? = null
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<*>? = null
    var isSwipeRefresh = false
    // Lets getComment skip the total check before any total is known; set back to true whenever a
    // response leaves the list empty.
    var isFirstTime = true
    var consultant: String? = null
    // Backing list shared with the adapter: showComments appends to it and checkInternet clears
    // it.
    private val commentList: ArrayList<DataItemBase<Any>> = ArrayList()
    // Reused for every request; pageIndex, teacherId and token are overwritten before each call.
    private val commentBody: CommentBody = CommentBody()
    // Total reported by the last successful response. For example, with 45 comments pages 1 to 3
    // pass the check ((3-1)*20 = 40 < 45), but page 4 does not (60).
    private var countMe: Int = 0
    private var alertDialog: AlertDialog? = null
    // Collects each request's Disposable so onDestroy can cancel pending callbacks before they
    // touch destroyed views.
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        teacherId = intent?.getStringExtra("teacherIdComment")
        consultant = intent?.getStringExtra("consultant")
        commentList.clear()
        checkInternet()
        swipeRefreshComment.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)
        swipeRefreshComment.setOnRefreshListener {
            checkInternet()
        }
        btnBackComment.setOnClickListener({ onBackPressed() })
        btnTryAgainComment.setOnClickListener({ checkInternet() })
        btnBackComment.setOnClickListener({ this.onBackPressed() })
    }

    // Left empty; the swipe-refresh spinner serves as the loading indicator instead.
    override fun showProgressBar() {
    }

    override fun hideProgressBar() {
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    // Clears the rows and notifies the old adapter before dropping it, so the next showComments
    // builds a fresh adapter and scroll listener. Without network, it stops the spinner and offers
    // the retry button.
    private fun checkInternet() {
        val isNetwork = Utils.isNetworkAvailable(this)
        if (isNetwork) {
            commentList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            if (!teacherId.isNullOrEmpty()) {
                getComment(1)
            } else {
                swipeRefreshComment.isRefreshing = false
            }
            btnTryAgainComment.visibility = View.GONE
            alertDialog?.dismiss()
        } else {
            swipeRefreshComment.isRefreshing = false
            MainDialog(this).showDialogNoInternet()
            btnTryAgainComment.visibility = View.VISIBLE
        }
    }

    private fun getComment(page: Int) {
        // Pages hold 20 comments; stop once the server's total has been reached
        if (isFirstTime || (page - 1) * 20 < countMe) {
            // Setting isRefreshing here also covers page loads started by scrolling, not just
            // pull-to-refresh.
            if (swipeRefreshComment != null) swipeRefreshComment.isRefreshing = true
            commentBody.pageIndex = page
            // The !! holds because checkInternet only calls getComment when teacherId is
            // non-empty, and the scroll listener only exists after such a load.
            commentBody.teacherId = teacherId!!
            commentBody.token = Utils.getToken(this)
            // The consultant extra decides which endpoint serves the list; both observers handle
            // responses the same way.
            if (!consultant.isNullOrEmpty()) {
                ServiceHelper.surveyConsultant(commentBody, object : Observer<MyResponse<CommentResult>> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) { disposables.add(d) }
                    override fun onNext(value: MyResponse<CommentResult>) {
                        // From now on, later pages are gated by countMe.
                        isFirstTime = false
                        swipeRefreshComment?.isRefreshing = false
                        if (isSwipeRefresh)
                            isSwipeRefresh = false
                        when (value.code) {
                            0 -> {
                                // countMe is updated only on code 0 with a non-null list, so a
                                // response with a null list keeps the previous total.
                                if (value.result!!.survayList != null) {
                                    tvNoComment.visibility = View.GONE
                                    showComments(value.result!!.survayList!!)
                                    countMe = value.result.total!!
                                }

                            }
                            else -> {
                                Toast.makeText(this@CommentActivity, value.message, Toast.LENGTH_LONG).show()
                            }
                        }
                        // An empty result shows the placeholder and reopens the first-time path,
                        // so a stale or zero countMe cannot block the next load.
                        if (commentList.size == 0) {
                            tvNoComment.visibility = View.VISIBLE
                            isFirstTime = true
                        }
                    }

                    // A failed request leaves isFirstTime and countMe unchanged, so the same page
                    // can be requested again.
                    override fun onError(e: Throwable) {
                        swipeRefreshComment?.isRefreshing = false
                        Toast.makeText(this@CommentActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                    }

                })
            } else {
                // Comments endpoint; the handling matches the consultant branch above.
                ServiceHelper.getComments(commentBody, object : Observer<MyResponse<CommentResult>> {
                    override fun onComplete() {}
                    override fun onSubscribe(d: Disposable) { disposables.add(d) }
                    override fun onNext(value: MyResponse<CommentResult>) {
                        isFirstTime = false
                        swipeRefreshComment?.isRefreshing = false
                        if (isSwipeRefresh)
                            isSwipeRefresh = false
                        when (value.code) {
                            0 -> {
                                if (value.result!!.survayList != null) {
                                    tvNoComment.visibility = View.GONE
                                    showComments(value.result.survayList!!)
                                    countMe = value.result.total!!
                                }

                            }
                            else -> {
                                Toast.makeText(this@CommentActivity, value.message, Toast.LENGTH_LONG).show()
                            }
                        }
                        if (commentList.size == 0) {
                            tvNoComment.visibility = View.VISIBLE
                            isFirstTime = true
                        }
                    }

                    override fun onError(e: Throwable) {
                        swipeRefreshComment?.isRefreshing = false
                        Toast.makeText(this@CommentActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show()
                    }

                })
            }


        }
    }

    // Wraps each comment in TypeComment so the list can render it. When adapterRecyclerView is
    // null, after a reset or on first use, it creates the adapter and scroll listener; otherwise
    // it only notifies.
    private fun showComments(listComment: ArrayList<CommentResult.Comment>) {
        tvNoComment.visibility = View.GONE
        for (comment in listComment)
            commentList.add(TypeComment(comment))
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerViewComment, commentList)
            // The cast requires the RecyclerView to have a LinearLayoutManager once the adapter is
            // initialised.
            recyclerViewComment.setOnScrollListener(object : LazeyLoadingListener(recyclerViewComment.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                    // Asks for the page after the listener's page; getComment's total check
                    // decides whether a request is actually sent.
                    getComment(page + 1)
                    Log.e("alex_sample", "sample")
                }
            })
        } else {
            adapterRecyclerView!!.notifyDataSetChanged()
        }
    }
}
