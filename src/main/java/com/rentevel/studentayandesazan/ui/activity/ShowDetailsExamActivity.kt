/*
 * Shows one exam's result: a web page of the result is loaded into webView, and a
 * token-authenticated request fills in the rank, level and answer totals. onCreate reads the exam
 * id from the intent, builds url from a base URL stored in preferences, then loads the page and
 * sends the request. A successful response stores the per-course list that btn_detail hands on to
 * MoreDtailsActivity, adds up the counts shown on screen and reloads the page. An empty result
 * opens a dialog that cannot be dismissed, and its OK button leaves the screen.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.ui.type.TypeEmptyTwo
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ExamIdBodyClass
import com.rentevel.studentayandesazan.model.body.GetExamResultBody
import com.rentevel.studentayandesazan.model.result.GetExamResultResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_exam_new.TypeDetailsExam
import com.rentevel.studentayandesazan.ui.type.type_exam_new.TypeNew
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_show_details_exam.*

class ShowDetailsExamActivity : BaseActivity.MotherActivity() {

    private var listQuestionIdBody = ExamIdBodyClass()
    // Items for recyclerExamShow; it is cleared before each request and rebuilt by
    // showAllQuestionDetails.
    private val courseList: ArrayList<DataItemBase<*>?> = ArrayList()
    // Stays null until a response with code 0 and a result arrives, so btn_detail and
    // showDetailsExam depend on that response.
    private var courseDetailsList: ArrayList<GetExamResultResult.CourseList>? = null
    private val courseDetailsListType: ArrayList<DataItemBase<*>?> = ArrayList()
    // The three counters are sums over all courses in the response, not values for one course.
    var correctNumber = 0
    var inCorrectNumber = 0
    var dontAnswerNumber = 0
    // Kept so onDestroy can dispose the request and stop callbacks from touching views after the
    // activity is gone.
    private var examResultDisposable: Disposable? = null


    var id = ""
    var url = ""


    val b = "09000000000"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_details_exam)

        // A missing "id" extra throws here, so the activity cannot start without it.
        id = intent?.getStringExtra("id") ?: throw java.lang.NullPointerException()
        val sharedPrefHelper = SharedPreferencesHelper(this, "USER")
        val resultBaseUrl = sharedPrefHelper.getString("ExamOnlineResultUrl")
        // For example, base "R" and id "42" give "R?id=42".
        url = resultBaseUrl + "?id=" + id

        btnBack.setOnClickListener { onBackPressed() }


        loadResultPage()
        // The result numbers and the per-lesson details behind btn_detail come from this request.
        checkInternet()

        // Clicks before a successful response, or after an empty course list, do nothing.
        btn_detail.setOnClickListener {
            if (!courseDetailsList.isNullOrEmpty()) {

                startActivity(Intent(this, MoreDtailsActivity::class.java)
                        .apply {
                            putExtra("CourseDetailsList", courseDetailsList ?: throw NullPointerException())
                        })


            }
        }


    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so no onNext arrives for a destroyed view hierarchy.
        examResultDisposable?.dispose()
        super.onDestroy()
    }

    private fun showDetailsExam() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.dialog_details_exam, null)
        builder.setView(view)
        val alertDialog = builder.create()


        courseDetailsListType.clear()

        // Each course is wrapped in TypeDetailsExam for the dialog's list. The !! requires a prior
        // successful response.
        courseDetailsList!!.forEach {
            courseDetailsListType.add(TypeDetailsExam(it))
        }

        view.findViewById<RecyclerView>(R.id.rv_det_exam).apply {
            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    this,
                    courseDetailsListType
            )
        }




        alertDialog.show()

    }


    private fun checkInternet() {
        // With no network, no request is sent and the counts keep their initial zeros.
        if (Utils.isNetworkAvailable(this)) {
            courseList.clear()
            getAllExams()
        } else {
            MainDialog(this).showDialogNoInternet()
        }
    }

    private fun getAllExams() {
        progressBarDetailsExam.show()
        val getQuestionBody = GetExamResultBody().also {
            it.id = id
            // The request needs both the exam id and the user token.
            it.token = Utils.getToken(this)
        }
        ServiceHelper.getExamResult(
                getQuestionBody, object : Observer<MyResponse<GetExamResultResult?>> {
            override fun onSubscribe(d: Disposable) {
                examResultDisposable = d
            }
            override fun onError(e: Throwable) {
                progressBarDetailsExam.hide()
                toast("اشکال در برقراری ارتباط با سرور")
            }

            override fun onComplete() {}
            override fun onNext(t: MyResponse<GetExamResultResult?>) {
                progressBarDetailsExam.hide()
                // Code 0 means success. Any other code only shows the server's message as a toast.
                when (t.code) {
                    0 -> {
                        if (t.result != null) {

                            courseDetailsList = t.result?.courseList

                            tv_rank.text = " تراز شما : ${t.result?.rank}"

                            tv_level.text = " رتبه شما : ${t.result?.level}"

                            // Assumes every course carries all three counts, because a null one
                            // throws. For example, courses with 3 and 5 correct give 8.
                            t.result?.courseList!!.forEach {

                                correctNumber += it?.correctNumber!!
                                inCorrectNumber += it.inCorrectNumber!!
                                dontAnswerNumber += it.dontAnswerNumber!!


                            }


                            tvCorrectNumber.text = correctNumber.toString()
                            tvInCorrectNumber.text = inCorrectNumber.toString()
                            tvNoAnswerNumber.text = dontAnswerNumber.toString()

                            // Reloads the result page now that the server has answered.
                            loadResultPage()


                        } else {
                            // Falls back to a fixed message when the server sends none.
                            if (t.message != null) {
                                dialogNoDetails(t.message ?: throw NullPointerException())
                            } else {
                                dialogNoDetails("جزییاتی موجود نمی باشد")
                            }
                        }
                    }
                    else -> {
                        toast(t.message)

                    }
                }
            }
        })
    }


    private fun showAllQuestionDetails(questionList: ArrayList<GetExamResultResult.QuestionList>) {
        courseList.clear()
        questionList.forEach { question ->

            courseList.add(TypeNew(question))
        }
        // A TypeEmptyTwo item is appended only when there are more than two questions: 3 questions
        // give 4 items, 2 give 2.
        if (courseList.size > 2) {
            courseList.add(TypeEmptyTwo())
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerExamShow, courseList)
    }

    private fun dialogNoDetails(msg: String) {
        val builder = AlertDialog.Builder(this)
        val view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_finish_dialog, null, false)
        builder.setView(view)

        val dialogSuccess = builder.create().also {
            // The dialog can only be closed with its button, and that button calls onBackPressed,
            // so the user leaves this screen.
            it.setCancelable(false)
            view?.apply {

                findViewById<AppCompatTextView>(R.id.tv_content)
                        ?.text = msg

                findViewById<AppCompatButton>(R.id.btn_ok)
                        ?.text = "باشه"

                findViewById<AppCompatButton>(R.id.btn_ok)
                        ?.setOnClickListener {
                            onBackPressed()
                        }
            }
        }
        dialogSuccess.show()
    }


    // Turns off file, content and JavaScript access first, then sets layout options and loads the
    // given address.
    fun open(url: String) {
        val webSettings: WebSettings = webView.getSettings()
        webSettings.allowFileAccess = false
        webSettings.javaScriptEnabled = false
        webSettings.allowContentAccess = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false


        // Consume long clicks so no context menu appears
        webView!!.setOnLongClickListener { true }
        webView!!.isLongClickable = false
        webView!!.isHapticFeedbackEnabled = false

        with(webView.settings) {
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = false
        }


        webView.apply {
            webView.settings.pluginState = WebSettings.PluginState.ON
            webView.loadUrl(url)
        }
    }


    // Enables JavaScript and zoom. The plain WebViewClient keeps link navigation inside webView
    // instead of handing it to another app.
    fun aaa(urlP: String) {

        webView!!.settings.javaScriptEnabled = true
        webView!!.settings.loadWithOverviewMode = true
        webView!!.settings.useWideViewPort = true

        webView!!.settings.loadWithOverviewMode = true
        webView!!.settings.useWideViewPort = true
        webView!!.settings.builtInZoomControls = true
        webView!!.webViewClient = object : WebViewClient() {}
        webView!!.loadUrl(urlP)


    }


    // Loads the stored url with JavaScript and automatic image loading on.
    fun shii() {

        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY

        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
    }


    // Only configures JavaScript, DOM storage and pop-up windows. Nothing is loaded, so a load
    // call must follow.
    fun shiiNew() {

        webView.settings.javaScriptEnabled = true

        webView!!.settings.domStorageEnabled = true;
        webView!!.settings.javaScriptCanOpenWindowsAutomatically = true;

        webView.webViewClient = object : WebViewClient() {}
    }






    // Called from onCreate and again after a successful response. The page is requested by POST
    // with no form data.
    fun loadResultPage() {

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true;
        // MyWebViewClient must be in place before postUrl so that later navigation and certificate
        // errors go through it.
        webView.webViewClient = MyWebViewClient()
        webView.postUrl(url, "".toByteArray())

    }


    private class MyWebViewClient : WebViewClient() {
        /**
         * Returning true after loadUrl keeps every followed link inside this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Refuse pages whose certificate cannot be verified
            handler.cancel()

        }
    }


}
