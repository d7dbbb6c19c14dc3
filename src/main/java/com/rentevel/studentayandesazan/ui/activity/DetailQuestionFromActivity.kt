/*
 * Shows one question received in the intent extra "model", with its header details, an optional
 * image and a paged list of comments, and reports a visit to the server once per question id.
 * onCreate fills the header, then checkInternet resets the list and asks initAnswers for page 1;
 * showComment appends each page and, on its first call, attaches a scroll listener that asks
 * initAnswers for later pages. Swipe-to-refresh runs checkInternet again. Visit and comment
 * requests keep their subscriptions in separate containers, so a refresh can cancel comment loads
 * without touching the visit request.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.db.teacher.Teacher
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CommentQuestionFromBody
import com.rentevel.studentayandesazan.model.result.CommentQuestionFromResult
import com.rentevel.studentayandesazan.model.result.QuestionsFromResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.from.TypeAnswerFrom
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_detail_question_from.*

import java.util.ArrayList

class DetailQuestionFromActivity : BaseActivity.MotherActivity() {
    /**
     * Set in onCreate from the intent; every later method reads it with !!, so it must be assigned
     * before any other call.
     */
    var model: QuestionsFromResult.Question? = null
    /**
     * The same list instance is handed to the adapter, so appending here and calling
     * notifyDataSetChanged is how new comments appear.
     */
    private val answerList: ArrayList<DataItemBase<Any>> = ArrayList()

    var isFirstTime = true
    var isSwipeRefresh = false
    /**
     * Total comment count reported by the last successful page response; initAnswers compares it
     * with the page number to stop paging.
     */
    var countMe = 0
    private var alertDialog: AlertDialog? = null
    private var db: DatabaseNew? = null
    private val visitDisposables = CompositeDisposable()
    private val commentDisposables = CompositeDisposable()

    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_question_from)
        db = DatabaseNew.get(this)
        // The cast is non-null, so the activity must be started with a Question under this key.
        model = intent.getSerializableExtra("model") as QuestionsFromResult.Question

        answerList.clear()
        // Loads comments first; the visit check that follows runs its own request independently.
        checkInternet()
        checkCountProfile()

        btnBackDetailQuestionFrom.setOnClickListener { onBackPressed() }

        swipeRefreshDetailQuestionFrom.setColorSchemeResources(
            R.color.red_500,
            R.color.green_500,
            R.color.blue_500
        )
        swipeRefreshDetailQuestionFrom.setOnRefreshListener { checkInternet() }

        rlMeQuestion.visibility = View.GONE
        // Hides the image row when there is no file path; otherwise Glide loads the image
        // asynchronously into imgQuestion.
        if (model!!.filePath.isNullOrEmpty()) llImgQuestion.visibility =
            View.GONE else {
            llImgQuestion.visibility = View.VISIBLE
            Glide.with(this).load(model!!.filePath).into(imgQuestion)
        }
        tvLessonNameFrom.text = model!!.categoryName
        tvDateFrom.text = model!!.time
        tvQuestionTitle.text = model!!.title
        tvQuestion.text = model!!.topic
        tvCommentNum.text = "${model!!.commentNumber}"
        tvVisitedNum.text = "${model!!.visitedNumber}"
        tvUseFullNum.text = "${model!!.usefullNumber}"

        imgQuestion.setOnClickListener { dialogImageQuestion() }
    }

    override fun onDestroy() {
        // Disposing both containers keeps in-flight callbacks from touching views after the
        // activity is gone.
        visitDisposables.dispose()
        commentDisposables.dispose()
        super.onDestroy()
    }

    private fun dialogImageQuestion() {
        val dialogBuilder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_image_question, null)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        Glide.with(this).load(model!!.filePath).into(dialogView.findViewById<AppCompatImageView>(R.id.imgQuestionZoom))
        // A transparent window background leaves only the zoomed image visible inside the dialog.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.show()
    }

    private fun checkCountProfile() {
        if (!checkViewProfile()) {
            // add to table
            visitedQuestionFrom()
        }
    }

    /**
     * Scans every stored Teacher row and returns true if any row's userid equals this question's
     * id, which is the value visitedQuestionFrom stores after a visit succeeds.
     */
    private fun checkViewProfile(): Boolean {
        for (item in db!!.teacherDao()!!.getAll()) if (item.userid == model!!.id) return true
        return false
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            // Clearing the list and nulling the adapter makes the next showComment build a new
            // adapter and attach a fresh scroll listener.
            answerList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            // clear, unlike dispose, cancels pending comment loads while leaving the container
            // usable for the requests started next.
            commentDisposables.clear()
            initAnswers(1)
            alertDialog?.dismiss()

        } else {
            // Offline, the refresh spinner is stopped and nothing is reloaded, so the comments
            // already shown stay on screen.
            swipeRefreshDetailQuestionFrom.isRefreshing = false

            val dialog = MainDialog(this)
            dialog.showDialogNoInternet()
        }
    }

    private fun visitedQuestionFrom() {
        val body =
            Utils.fromBody(0, 1, model!!.id!!, false, false, "", "", "", "", "", this)
        ServiceHelper.createQuestionFrom(body,
            object : Observer<MyResponse<QuestionsFromResult.Question?>?> {
                override fun onSubscribe(d: Disposable) {
                    visitDisposables.add(d)
                }
                override fun onNext(questionFromResult: MyResponse<QuestionsFromResult.Question?>) {
                    // The row is stored only on code 0, so a failed report is retried the next
                    // time the question is opened.
                    if (questionFromResult.code == 0) {
                        db?.teacherDao()?.insert(Teacher(model!!.id, model!!.nickName))
                    }
                    // The displayed count goes up by one whatever the response code, by parsing
                    // the current text and adding one.
                    tvVisitedNum.text =
                        "" + (tvVisitedNum.text.toString().toInt() + 1)
                }

                // Errors from the visit request are ignored: nothing is stored and the count is
                // not changed.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun initAnswers(page: Int) {
        // pages hold 10 comments; load further pages only while comments remain
        if (isFirstTime || (page - 1) * 10 < countMe) {
            swipeRefreshDetailQuestionFrom?.isRefreshing = true
            val commentQuestionFromBody = CommentQuestionFromBody()
            commentQuestionFromBody.index = page
            commentQuestionFromBody.token = Utils.getToken(this)
            commentQuestionFromBody.topicId = model!!.id
            ServiceHelper.commentsQuestionFrom(commentQuestionFromBody,
                object : Observer<MyResponse<CommentQuestionFromResult?>?> {
                    override fun onSubscribe(d: Disposable) {
                        commentDisposables.add(d)
                    }
                    override fun onNext(commentQuestionFromResultMyResponse: MyResponse<CommentQuestionFromResult?>) {
                        isFirstTime = false
                        swipeRefreshDetailQuestionFrom?.isRefreshing = false
                        if (isSwipeRefresh) {
                            isSwipeRefresh = false
                        }
                        // A non-zero code only shows the server's message; the list and countMe
                        // stay unchanged.
                        if (commentQuestionFromResultMyResponse.code == 0) {
                            // When the comment list is null, nothing is appended and countMe keeps
                            // its old value.
                            if (commentQuestionFromResultMyResponse.result!!.commentObjectList != null) {
                                showComment(
                                    commentQuestionFromResultMyResponse.result?.commentObjectList
                                )
                                recyclerViewAnswerFrom!!.visibility = View.VISIBLE
                                tvNoAnswerFrom!!.visibility = View.GONE
                                countMe = commentQuestionFromResultMyResponse.result!!.total!!
                            }
                        } else {
                            Toast.makeText(
                                this@DetailQuestionFromActivity,
                                commentQuestionFromResultMyResponse.message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                        // With nothing loaded, the empty message is shown and isFirstTime is
                        // reset, so the next refresh can load page 1 even though countMe may be 0.
                        if (answerList.size == 0) {
                            recyclerViewAnswerFrom!!.visibility = View.GONE
                            tvNoAnswerFrom!!.visibility = View.VISIBLE
                            isFirstTime = true
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Network or parsing failures stop the spinner and show a fixed message;
                        // the list keeps what it already holds.
                        swipeRefreshDetailQuestionFrom!!.isRefreshing = false
                        Toast.makeText(
                            this@DetailQuestionFromActivity,
                            "اشکال در برقراری ارتباط با سرور",
                            Toast.LENGTH_LONG
                        ).show()
                    }

                    override fun onComplete() {}
                })
        }
    }

    private fun showComment(commentObjectList: ArrayList<CommentQuestionFromResult.Comment>?) {
        tvNoAnswerFrom?.visibility = View.GONE
        // Each comment is wrapped in a TypeAnswerFrom item and appended after the comments already
        // shown.
        for (item in commentObjectList!!) {
            answerList.add(
                TypeAnswerFrom(
                    item,
                    this@DetailQuestionFromActivity
                )
            )
        }
        if (adapterRecyclerView == null) {
            // Runs only once after each reset; later pages only notify the existing adapter.
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                recyclerViewAnswerFrom,
                answerList
            )
            // setOnScrollListener holds a single listener, so the one attached after a refresh
            // replaces the previous one.
            recyclerViewAnswerFrom!!.setOnScrollListener(object :
                LazeyLoadingListener(recyclerViewAnswerFrom.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // Forwards page + 1 to initAnswers, which still checks it against countMe
                    // before sending a request.
                    initAnswers(page + 1)
                }
            })
        } else {
            adapterRecyclerView!!.notifyDataSetChanged()
        }
    }
}
