/*
 * Fetches the survey questions from the server, shows each one as a page of a pager moved only by
 * next and previous buttons, then posts the chosen answers back. Data flows from the survey
 * response into surveyList as TypeSurvey items; these back the pager and are read again later to
 * build the request body. countItem, taken from the response size, drives the page label and the
 * off-screen page limit, so shiri must run only after it is set. A successful send leaves the
 * screen, while any failure shows a message and keeps the user here to try again.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.custom_view.NonSwipeableViewPager
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.GetMasterBody
import com.rentevel.studentayandesazan.model.body.SurveyBody
import com.rentevel.studentayandesazan.model.body.SurveyQuestionBody
import com.rentevel.studentayandesazan.model.body.SurveyQuestionBodyClass
import com.rentevel.studentayandesazan.model.result.SurveyResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.survey.TypeSurvey
import com.rentevel.studentayandesazan.util.MainDialog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.ViewPager.ViewPagerDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class SurveyActivity : BaseActivity.MotherActivity() {
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? =
        null
     var countItem:Int? = null
    private val surveyList: ArrayList<TypeSurvey> = arrayListOf<TypeSurvey>()
    private val surveyQuestionBodyClass: SurveyQuestionBodyClass =
        SurveyQuestionBodyClass()
    private val surveyBody: SurveyBody = SurveyBody()
    private var alertDialog: AlertDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey)
        findViewById<AppCompatImageButton>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }

        // Questions load only when a network is available; otherwise a no-internet dialog is shown
        // and the pager stays empty.
        checkInternet()
        findViewById<AppCompatButton>(R.id.btn_send_survey).setOnClickListener {
            setValueResultExam()
        }
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {

            // Clearing the list before the fetch stops showAllQuestion, which only appends, from
            // duplicating questions if this runs again.
            surveyList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null
            getAllExams()
            if (alertDialog != null)
                alertDialog!!.dismiss()
        } else {
            MainDialog(this).showDialogNoInternet()
        }
    }

    private fun getAllExams() {
        findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).show()
        ServiceHelper.survey(
            GetMasterBody(Utils.getToken(this)),
            object : Observer<MyResponse<ArrayList<SurveyResult>>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: MyResponse<ArrayList<SurveyResult>>) {
                    findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).hide()
                    // A response counts as success only when code is exactly 0; a null code falls
                    // through to the message toast.
                    if (t.code != null && t.code == 0) {
                        if (t.result != null)
                            // With a null result the pager is not populated, but shiri still runs
                            // with countItem set to 0.
                            showAllQuestion(t.result!!)

                        // countItem falls back to 0 when result is null, since shiri reads it with !!.
                        countItem = t.result?.size ?: 0

                        shiri()


                    } else {
                        this@SurveyActivity.toast(t.message)
                    }
                }

                override fun onError(e: Throwable) {
                    findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).hide()
                    this@SurveyActivity.toast(
                        "اشکال در برقراری ارتباط با سرور"
                    )
                }
            })
    }

    /**
     * Wraps each result in a TypeSurvey in response order and binds the whole list to the pager;
     * these same objects later supply the answers in setValueResultExam.
     */
    private fun showAllQuestion(allExam: java.util.ArrayList<SurveyResult>) {
        for (item in allExam) {
            surveyList.add(TypeSurvey(item))
        }
        ViewPagerDataItemAdapter.initializeViewPager(
            findViewById<NonSwipeableViewPager>(R.id.viewPagerExam),
            surveyList
        )
    }

    fun shiri()
    {
        setupViewPager()
        // Setting the limit to the question count keeps every page created instead of dropping
        // distant pages as the user moves; for example, 10 questions give a limit of 10.
        findViewById<NonSwipeableViewPager>(R.id.viewPagerExam).offscreenPageLimit = countItem!!

    }
    private fun setupViewPager() {
        val viewPagerExam = findViewById<NonSwipeableViewPager>(R.id.viewPagerExam)
        val tvPageNumber = findViewById<AppCompatTextView>(R.id.tvPageNumber)
        val buttonNextQuestion = findViewById<AppCompatImageButton>(R.id.buttonNextQuestion)
        val buttonPreviousQuestion = findViewById<AppCompatImageButton>(R.id.buttonPreviousQuestion)
        // The label shows the one-based position and the total, so page index 0 of 10 questions
        // reads 1, then the separator, then 10.
        tvPageNumber.text =
            (viewPagerExam.currentItem + 1).toString() + " از " + countItem
        buttonNextQuestion.setOnClickListener {
            // Each tap moves one page after a 200 ms delay. ViewPager clamps an out-of-range item,
            // so a stray tap at either end stays on the current page.
            Handler().postDelayed({
                viewPagerExam.currentItem = viewPagerExam.currentItem + 1
            },200)
        }
        buttonPreviousQuestion.setOnClickListener {
            Handler().postDelayed({
                viewPagerExam.currentItem = viewPagerExam.currentItem - 1
            },200)
        }
        // Only the starting state is set here; later button visibility comes from onPageSelected
        // below.
        if (viewPagerExam.currentItem == 0) {
            buttonPreviousQuestion.hide()
            buttonNextQuestion.show()
        }
        viewPagerExam.MyScroller(this)
        viewPagerExam.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

                tvPageNumber.text =
                    (viewPagerExam.currentItem + 1).toString() + " از " + countItem
                // The last-page branch is tested before 0. With a single question, position 0
                // matches it first, so the next button is hidden and the previous one shown.
                when (position) {
                    viewPagerExam.adapter!!.count - 1 -> {
                        buttonNextQuestion.hide()
                        buttonPreviousQuestion.show()
                    }
                    0 -> {
                        buttonPreviousQuestion.hide()
                        buttonNextQuestion.show()
                    }
                    else -> {
                        buttonPreviousQuestion.show()
                        buttonNextQuestion.show()
                    }
                }
            }
        })
    }
    private fun setValueResultExam() {
        // The body list is cleared and rebuilt from surveyList on every send tap, so a retry after
        // a failure adds no duplicate answers, and the token is re-read each time.
        surveyQuestionBodyClass.clear()
        surveyBody.token = Utils.getToken(this)
        for (item in this.surveyList) {
            val survey = SurveyQuestionBody()
            survey.questionId = item.questionId()
            // Copies whatever selection each TypeSurvey holds at send time, one entry per question
            // in pager order.
            survey.selectedNumber = item.selectedNumber
            surveyQuestionBodyClass.add(survey)
        }
        surveyBody.questions = surveyQuestionBodyClass
        sendExamToServer()
    }

    private fun sendExamToServer() {
        findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).show()
        ServiceHelper.sendSurvey(
            surveyBody,
            object : Observer<MyResponse<Void>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(t: MyResponse<Void>) {
                    findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).hide()
                    // On success the server message is shown and the screen closes through
                    // onBackPressed. On a non-zero or null code the message is shown and the user
                    // stays to resend.
                    if (t.code != null && t.code == 0) {
                        this@SurveyActivity.toast(t.message)
                        onBackPressed()
                    } else {
                        this@SurveyActivity.toast(t.message)

                    }
                }

                // Any error from the call shows a fixed message. surveyBody is kept, though the
                // next send tap rebuilds it anyway.
                override fun onError(e: Throwable) {
                    findViewById<LinearLayoutCompat>(R.id.progressBarSendExam).hide()

                    this@SurveyActivity.toast(
                        "اشکال در برقراری ارتباط با سرور"
                    )
                }
            })
    }

}
