/*
 * Lists the exams already executed for one exam and lets the user restart that exam. The exam
 * comes from the "ModelMyExamMain" intent extra. If that extra is missing, it comes from an id
 * stored under "ExamMainIdNew" in the "ExamCodeId" preferences. Every load goes through
 * checkInternet, which clears examList and calls getExecutedExams, whose response showAllExams
 * turns into TypeExamHistory rows. reserve asks the server for the selected exam and then opens
 * either an in-app restart screen or an external URL, and both requests report server messages and
 * connection failures as toasts.
 */
package com.rentevel.studentayandesazan.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calririx.rentevel.student.ui.type.type_online_exam.TypeExamHistory
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ExecutedExamsBody
import com.rentevel.studentayandesazan.model.body.SelectedExamBody
import com.rentevel.studentayandesazan.model.result.ExecutedExamsResult
import com.rentevel.studentayandesazan.model.result.GetMyExamsResult
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.activity.ExamAgainActivity
import com.rentevel.studentayandesazan.ui.activity.ShowExamAgainVideoActivity
import com.rentevel.studentayandesazan.util.MainDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.test_new.*
import java.io.Serializable

class TestActivity : BaseActivity.MotherActivity() {

    /**
     * Rows shown in the list. showAllExams only appends to it, so checkInternet clears it before
     * each reload or old rows would repeat.
     */
    private val examList = ArrayList<TypeExamHistory>()
    private var alertDialog: AlertDialog? = null
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * Exam passed in by the caller. It is null when the screen starts without the extra; the
     * history then loads by the stored id, and reserve returns without doing anything.
     */
    var model: GetMyExamsResult.ExamList? = null
    var isSwipeRefresh: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_new)
        // The cast assumes that whatever was stored under this key is a GetMyExamsResult.ExamList.
        if (intent?.getSerializableExtra("ModelMyExamMain") != null) {
            model = intent?.getSerializableExtra("ModelMyExamMain")  as GetMyExamsResult.ExamList
        }

        checkInternet()
        // Pull-to-refresh is wired only for users that Utils.isRealUser accepts. For other users,
        // the list reloads only on start or through the retry button.
        if (Utils.isRealUser(this)) {
            swipeRefresh?.setColorSchemeResources(R.color.red_500, R.color.green_500, R.color.blue_500)
            swipeRefresh?.setOnRefreshListener {
                checkInternet()
            }
        }


        btnBack.setOnClickListener { onBackPressed() }

        btnRestartExam.setOnClickListener {
            reserve()
        }

        btnTryAgain.setOnClickListener {
            checkInternet()
        }

    }


    /**
     * When offline, it stops the spinner, shows the no-internet dialog and reveals the retry
     * button, leaving the current rows in place. When online, it clears the rows, hides the retry
     * button and reloads.
     */
    private fun checkInternet() {
        if(Utils.isNetworkAvailable(this)){
            examList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getExecutedExams()
            btnTryAgain.hide()
            alertDialog?.dismiss()

        }else {
            swipeRefresh?.isRefreshing = false
            MainDialog(this).showDialogNoInternet()
            btnTryAgain.visibility = View.VISIBLE

        }
    }
    /**
     * The spinner is switched on here and switched off in onNext or onError; onComplete and
     * onSubscribe do nothing.
     */
    private fun getExecutedExams() {
        val shared = SharedPreferencesHelper(this, "ExamCodeId")
        swipeRefresh?.isRefreshing = true
        val executedExamsBody = ExecutedExamsBody()
        executedExamsBody.token = Utils.getToken(this@TestActivity)
        // Falls back to the stored id when no exam was passed in, for example when the screen
        // opens without "ModelMyExamMain".
        if(model != null) {
            executedExamsBody.id = model!!.id
        }else {
            executedExamsBody.id = shared.getString("ExamMainIdNew")
        }
        ServiceHelper.getExecutedExams(executedExamsBody, object : Observer<MyResponse<ArrayList<ExecutedExamsResult>>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(myResponseExecutedExams: MyResponse<ArrayList<ExecutedExamsResult>>) {
                swipeRefresh?.isRefreshing = false
                if (isSwipeRefresh) {
                    isSwipeRefresh = false
                }
                // Code 0 means success, and the result list is rendered. Any other code shows the
                // server's message and leaves the list empty, because it was cleared before the
                // request.
                if (myResponseExecutedExams.code == 0) {
                    showAllExams(myResponseExecutedExams.result!!)
                } else {
                    this@TestActivity.toast(myResponseExecutedExams.message)
                }

            }

            override fun onError(e: Throwable) {
                swipeRefresh?.isRefreshing = false
                this@TestActivity.toast("اشکال در برقراری ارتباط با سرور")
            }
        })
    }

    /**
     * Wraps each result in a TypeExamHistory row, in response order, then rebuilds the linear
     * RecyclerView over the whole examList. An empty result gives an empty list.
     */
    private fun showAllExams(result: ArrayList<ExecutedExamsResult>) {

        for (data in result) {
            examList.add(TypeExamHistory(data))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerView, examList)
    }


    private fun reserve() {
        if(Utils.isNetworkAvailable(this)){
            alertDialog?.dismiss()
            // Without a passed-in exam there is no examId to send, so the restart button returns
            // without any request or message.
            if (model == null) return
            val selectedMergeBody = SelectedExamBody()
            selectedMergeBody.token = Utils.getToken(this@TestActivity)
            // Sends examId, not the id used to load the history list, and sends paymentId as an
            // empty string.
            selectedMergeBody.id = model!!.examId
            selectedMergeBody.paymentId = ""
            ServiceHelper.getSelectedExam(selectedMergeBody, object : Observer<MyResponse<SelectedExamResult>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(myResponseShowSelectedExam: MyResponse<SelectedExamResult>) {

                    if (myResponseShowSelectedExam.code == 0) {

                        // Without an external URL the exam is restarted inside the app
                        if (myResponseShowSelectedExam.result!!.url.isNullOrEmpty()) {
                            // This flag picks the restart screen: true opens the video screen and
                            // false opens the plain exam screen. Both receive the exam, the server
                            // result and RestartAgain set to "true".
                            if (model!!.haveEducationalFile!!) {
                                val mintent =
                                    Intent(this@TestActivity, ShowExamAgainVideoActivity::class.java)
                                mintent.putExtra("ModelMyExamMain", model as Serializable)
                                mintent.putExtra(
                                    "SelectedExam",
                                    myResponseShowSelectedExam.result as Serializable
                                )
                                mintent.putExtra("RestartAgain", "true")
                                startActivity(mintent)
                                // Leaves this screen through onBackPressed right after starting
                                // the restart screen.
                                onBackPressed()
                            } else {
                                val mintent =
                                    Intent(this@TestActivity, ExamAgainActivity::class.java)
                                mintent.putExtra("ModelMyExamMain", model as Serializable)
                                mintent.putExtra(
                                    "SelectedExam",
                                    myResponseShowSelectedExam.result as Serializable
                                )
                                mintent.putExtra("RestartAgain", "true")
                                startActivity(mintent)
                                onBackPressed()
                            }
                        } else {
                            // With a URL, the exam opens in whatever app handles ACTION_VIEW, and
                            // this screen stays open.
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse(myResponseShowSelectedExam.result!!.url)
                            startActivity(intent)
                        }

                    } else {
                        this@TestActivity.toast(myResponseShowSelectedExam.message)
                    }
                    alertDialog?.dismiss()
                }

                // On a connection failure only a toast is shown; unlike the offline branch of
                // checkInternet, no retry button appears.
                override fun onError(e: Throwable) {
                    this@TestActivity.toast("اشکال در برقراری ارتباط با سرور")
                }
            })
        }else {
            MainDialog(this).showDialogNoInternet()
        }
    }

}
