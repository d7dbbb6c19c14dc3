/*
 * Shows the student's online exams as a paged list fetched from the server, with pull-to-refresh,
 * a retry button when offline, and a one-time guide that highlights the new-exam button.
 * checkInternet clears the list and adapter, then asks getAllExams for page 1. After a successful
 * response, showAllExams appends the rows and, the first time, builds the adapter and a
 * lazy-loading scroll listener that requests later pages. Each non-empty page also replaces the
 * whole local exam table. The fields isFirstTime and countMe decide whether another page request
 * goes out.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.db.exams.Exam
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetExamsBody
import com.rentevel.studentayandesazan.model.result.GetMyExamsResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeExamHistoryMain
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_online_exam.*

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class OnlineExamActivity : BaseActivity.MotherActivity() {

    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Backing list handed to the adapter; it is cleared on refresh and grows by one page per
     * response.
     */
    private val examList = ArrayList<TypeExamHistoryMain>()

    private val getExamBody = GetExamsBody()
    /**
     * Lets the first request through without checking countMe; it is set back to true when a
     * response leaves the list empty, so a later refresh can try again.
     */
    var isFirstTime = true
    var isSwipeRefresh = false
    private var db: DatabaseNew? = null

    lateinit var fancyView1: FancyShowCaseView
    lateinit var queue: FancyShowCaseQueue


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_exam)

        // Publishes this instance through a static field of TeacherExamActivity; onDestroy clears
        // it so the field does not keep a finished activity.
        TeacherExamActivity.onlineExamActivity = this

        db = DatabaseNew.get(this)


        if (Utils.conditionGuide(this, "ExamAddStudent", "ExamAddPageStudent"))
            showCaseView()

        checkInternet()
        // Pull-to-refresh is wired only for real users; other users get only the initial load from
        // onCreate.
        if (Utils.isRealUser(this)) {
            swipeRefreshExams?.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)
            swipeRefreshExams?.setOnRefreshListener {
                checkInternet()
            }
        }

        btnBackMyExam.setOnClickListener { finish() }

        btnNewExam.setOnClickListener {
            val intent = Intent(this, ExamsActivity::class.java)
            // With SINGLE_TOP, an ExamsActivity already on top of the stack is reused instead of
            // stacked again.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            this@OnlineExamActivity.startActivity(intent)
        }
    }

    private fun showCaseView() {
        fancyView1 = FancyShowCaseView.Builder(this)
                .focusOn(btnNewExam)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        // Adds a centering rule to tvSub's existing RelativeLayout params, then
                        // reassigns them so the rule takes effect.
                        val tvSub = view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams as RelativeLayout.LayoutParams
                        tvSub.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                        view.findViewById<AppCompatTextView>(R.id.tvSub).layoutParams = tvSub
                        view.findViewById<AppCompatTextView>(R.id.tvSub).text = Utils.getHelperText(this@OnlineExamActivity, 11)
                        view.findViewById<AppCompatButton>(R.id.btn_next).visibility = View.GONE
                        // Hides this guide and cancels the whole queue; queue is assigned right
                        // after show(), before the user can tap.
                        view.findViewById<AppCompatButton>(R.id.btn_dismiss).setOnClickListener {
                            fancyView1.hide()
                            queue.cancel(true)
                        }
                    }
                })
                .build()

        // This local shadows the lateinit field and is copied into it afterwards, so the dismiss
        // listener can reach it.
        val queue = FancyShowCaseQueue()
        queue.add(fancyView1)
        queue.show()
        this.queue = queue
    }


    override fun onDestroy() {
        super.onDestroy()
        TeacherExamActivity.onlineExamActivity = null
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            // Emptying the list and dropping the adapter makes showAllExams build a new adapter
            // and scroll listener for page 1.
            examList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getAllExams(1)
            btnTryAgainExams.hide()
            alertDialog?.dismiss()
        } else {
            swipeRefreshExams?.isRefreshing = false
            MainDialog(this).showDialogNoInternet()
            btnTryAgainExams.show()
        }
    }

    private var countMe = 0
    private fun getAllExams(page: Int) {
        // 20 exams per page
        if (isFirstTime || (countMe > (page - 1) * 20)) {
            swipeRefreshExams?.isRefreshing = true
            getExamBody.token = Utils.getToken(this)
            getExamBody.pageNumber = page.toString()
            ServiceHelper.getExamsMain(getExamBody,object : Observer<MyResponse<(GetMyExamsResult)>> {
                        override fun onComplete() {}
                        override fun onNext(response: MyResponse<GetMyExamsResult>) {
                            isFirstTime = false
                            swipeRefreshExams?.isRefreshing = false
                            if (isSwipeRefresh)
                                isSwipeRefresh = false
                            if (response.code == 0) {
                                if (!response.result!!.examList.isNullOrEmpty()) {
                                    showAllExams(response.result!!.examList)
                                    // The !! throws if the server sends a non-empty list without a
                                    // count.
                                    countMe = response.result!!.count!!
                                    // Every non-empty page deletes all rows before inserting, so
                                    // the table keeps only the most recently fetched page.
                                    db?.examDao()?.deleteAll()
                                    db?.examDao()?.insert(Exam(response.result!!.examList))
                                }

                            } else {
                                toast(response.message)
                            }

                            // This also runs after a non-zero response code, so an empty screen
                            // shows the no-exam text and reopens the first-time gate.
                            if (examList.size == 0) {
                                tvNoExam?.show()
                                isFirstTime = true
                            }
                        }

                        override fun onSubscribe(d: Disposable) {}
                        // A transport failure only stops the spinner and shows a fixed toast;
                        // isFirstTime and countMe keep their values.
                        override fun onError(e: Throwable) {
                            swipeRefreshExams?.isRefreshing = false
                            toast("اشکال در برقراری ارتباط با سرور")
                        }
                    })
        }
    }

    private fun showAllExams(listCourse: ArrayList<GetMyExamsResult.ExamList>?) {
        tvNoExam?.visibility = View.GONE
        // The !! throws on a null list; the only caller passes it only after checking it is
        // non-empty.
        for (myExam in listCourse!!) {
            examList.add(TypeExamHistoryMain(myExam))
        }

        // The scroll listener is attached only together with a new adapter, so a refresh installs
        // exactly one new listener.
        if (adapterRecyclerView == null) {
            adapterRecyclerView = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerExams, examList)
            recyclerExams.setOnScrollListener(object : LazeyLoadingListener(recyclerExams.layoutManager as LinearLayoutManager) {
                override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                    // The listener's page value is sent plus one, and the countMe check in
                    // getAllExams decides whether the request actually goes out.
                    getAllExams(page + 1)
                }
            })
        } else {
            adapterRecyclerView?.notifyDataSetChanged()
        }
    }
}
