/*
 * Runs an online exam: questions from an intent extra become ViewPager pages, an optional
 * countdown limits the time, and the answers are sent to the server through ServiceHelper.
 * onCreate reads two serialized models: model supplies the questions and exam id, and model1
 * supplies the time, pause, price and file flags. Submission starts either when the timer finishes
 * or when the user confirms the end-of-exam dialog, and both paths run setValueResultExam and then
 * sendExamToServer. A successful reply opens the rating dialog, which leads to the finish dialog,
 * which routes to a results, teacher or exam-list screen. mTimeLeftInMills and mTimerRunning carry
 * timer state across pause and resume, and the five rating fields are shared between the rating
 * dialog and setRate.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager

import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.Empty
import com.rentevel.studentayandesazan.model.body.ExamIdBody
import com.rentevel.studentayandesazan.model.body.ExamIdBodyClass
import com.rentevel.studentayandesazan.model.body.ResultExamBody
import com.rentevel.studentayandesazan.model.body.SetRateExamBody
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult
import com.rentevel.studentayandesazan.model.result.SaveExamResult
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeQuestion

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.ViewPager.ViewPagerDataItemAdapter

import kotlinx.android.synthetic.main.activity_exam.*
import kotlinx.android.synthetic.main.dialog_delete_file.view.*
import kotlinx.android.synthetic.main.dialog_exam_finish.view.*
import kotlinx.android.synthetic.main.dialog_rate_exam.view.*

import java.io.Serializable
import java.util.Locale

/**
 * Builds its layout in onCreate and keeps exam, timer and rating state in fields that the dialogs
 * and server callbacks read later.
 */
class ExamActivity : BaseActivity.MotherActivity() {

    /**
     * Confirmation dialog from showAlertSendExam; the send callback dismisses it on any server
     * reply.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Inflated view of the confirmation dialog; it stays null when the timer submits before that
     * dialog was ever opened, so its progress bar is reached through safe calls.
     */
    private var dialogSendExam: View? = null
    /**
     * The one active countdown; startTime cancels the previous one before replacing it, so two
     * timers never tick together.
     */
    private var mCuntDownTimer: CountDownTimer?= null
    /**
     * Remaining time in milliseconds, rewritten on every tick, so a restarted timer resumes from
     * the paused value rather than the full duration.
     */
    var mTimeLeftInMills : Long = 0
    /**
     * True from startTime until pauseTimer or onFinish; it picks start or pause for the button and
     * gates page navigation in timed exams.
     */
    var mTimerRunning : Boolean = false
    /**
     * Null when the extra is absent; it must be set before any submission or rating, since those
     * read its examId with !!.
     */
    var model: SelectedExamResult? = null
    var model1: ExamCreatedResult.AllExam? = null
    /**
     * One page per question in list order; the index of each page becomes its questionNumber when
     * the exam is submitted.
     */
    private val courseList: ArrayList<TypeQuestion> = ArrayList()
    private var positionQuestion: String = ""
    /**
     * Reused for every submission and cleared first, so a retry after a failed send does not
     * append duplicate answers.
     */
    private val listQuestionIdBody = ExamIdBodyClass()
    private val resultExamBody = ResultExamBody()
    /**
     * Result id returned by a successful send; passed on to the results and teacher screens.
     */
    var examId: String = ""
    val body = SetRateExamBody()
    /**
     * Rating levels sent by setRate: 5 for a yes, 1 for a no, and 0 when the aspect does not apply
     * to this exam.
     */
    var questionQuality = 1
    var anatomicalAnswerQuality = 1
    var examTimeLevel = 1
    var examPriceLevel = 1
    var trainingFileQuality = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam)
        // Cast to a nullable type, so a missing extra gives null and the question pages and send
        // button are skipped.
        model = intent.getSerializableExtra("SelectedExam") as SelectedExamResult?
        model1 = intent.getSerializableExtra("ModelExamCreated") as ExamCreatedResult.AllExam?
        mTimeLeftInMills = (model1!!.time!! * 60000).toLong()
        val intent = intent
        intent?.getStringExtra("questionDetails")
        // Clears the list so it holds only this exam's pages.
        courseList.clear()
        if (model != null) {
            btnSendExam.show()
            showAllQuestion(model!!.questionList)
            setupViewPager()
            // Makes the offscreen limit equal to the page count, so no question page is destroyed
            // while the user swipes and each page keeps its state.
            viewPagerExam.offscreenPageLimit = courseList.size
            btnSendExam.setOnClickListener {
                showAlertSendExam()

            }
        }
        // Only timed exams start the countdown, so only they can submit automatically.
        if(model1!!.haveTime!!){
            startTime()
            tvCountDown.show()
        }
        else{
            tvCountDown.hide()
        }
        // Controls only the button's visibility; the click listener below is attached either way.
        if (model1!!.canPauseTime!!)
            btnStartPause.show()
        else
            btnStartPause.hide()
        btnStartPause.setOnClickListener {
            if (mTimerRunning){
                pauseTimer()
            }
            else{
                startTime()
            }
        }
    }

    override fun onDestroy() {
        // Cancels the timer so onFinish cannot submit after the activity is gone.
        mCuntDownTimer?.cancel()
        mCuntDownTimer = null
        super.onDestroy()
    }

    private fun startTime() {

        mCuntDownTimer?.cancel()
        // Counts down from the current remaining time and ticks once per second.
        mCuntDownTimer = object : CountDownTimer(mTimeLeftInMills,1000){
            override fun onTick(p0: Long) {
                // p0 is the remaining time in milliseconds; storing it is what lets pause and
                // resume keep their place.
                mTimeLeftInMills = p0
                updateCountDownText()
            }

            // Time ran out, so the exam is submitted without confirmation; clearing mTimerRunning
            // first keeps onError from restarting the timer.
            override fun onFinish() {
                mTimerRunning = false
                setValueResultExam()
            }
        }.start()
        mTimerRunning = true
        btnStartPause.text = "توقف"

    }

    private fun updateCountDownText() {
        // Minutes are not capped at 59: for example, 125,400 ms gives "02:05" and 5,400,000 ms
        // gives "90:00".
        var int_minutes = (mTimeLeftInMills / 1000 / 60).toInt()
        val int_seconds = (mTimeLeftInMills / 1000 % 60).toInt()

        var timeLeftFormatted: String =
            String.format(Locale.getDefault(), "%02d:%02d", int_minutes, int_seconds)
        tvCountDown.text = timeLeftFormatted
    }
    private fun pauseTimer() {
        // Cancelling leaves mTimeLeftInMills at its last tick value, which startTime then resumes
        // from.
        mCuntDownTimer?.cancel()
        mTimerRunning = false
        btnStartPause.text = "ادامه"
    }
    private fun setValueResultExam() {


        listQuestionIdBody.clear()
        // Culture id is fixed for every submission.
        resultExamBody.cultureId = "1065"
        resultExamBody.token = Utils.getToken(this)
        // Uses the exam id from model, which must be non-null here.
        resultExamBody.examId = model!!.examId
        for ((index, questionBody) in courseList.withIndex()) {
            val model = ExamIdBody()
            model.questionId = questionBody.questionId()
            model.isTrue = questionBody.isTrueQuestion
            // When isTrueQuestion is the empty string, the selected number is sent as "0" and the
            // page's own selectedNumber is ignored.
            if (model.isTrue == "") {
                model.selectedNumber = "0"
            } else {
                model.selectedNumber = questionBody.selectedNumber
            }
            // Zero-based: the first page is sent as "0".
            model.questionNumber = index.toString()
            listQuestionIdBody.add(model)
        }
        resultExamBody.examResultObjectList = listQuestionIdBody

        sendExamToServer()

    }
    private fun sendExamToServer() {
        // Shows both progress bars; the dialog one is skipped when the timer submitted without the
        // confirmation dialog.
        progressBarSendExam?.show()

        dialogSendExam?.progressBarDialogSendExam?.show()

        ServiceHelper.sendExam(
            resultExamBody, object : Observer<MyResponse<SaveExamResult>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                // Hides progress and closes the confirmation dialog for any code, so a failure
                // code leaves the user on the exam screen with a message.
                override fun onNext(t: MyResponse<SaveExamResult>) {

                    progressBarSendExam?.hide()

                    dialogSendExam?.progressBarDialogSendExam?.hide()
                    alertDialog?.dismiss()
                    when (t.code) {
                        // Code 0 is success: it opens the rating dialog and stores the result id
                        // that the finish dialog forwards later.
                        0 -> {
                            this@ExamActivity.toast(t.message)
                            initDialogSetRateExam()
                            examId = t.result!!.examResultId!!
                        }
                        else -> this@ExamActivity.toast(t.message)
                    }
                }

                // On a network error, if the timer is still marked running it restarts from the
                // remaining time. The confirm path cancels the timer without clearing the flag, so
                // a failed send resumes the countdown, while a send triggered by the timer running
                // out does not restart it.
                override fun onError(e: Throwable) {
                    progressBarSendExam?.hide()
                    dialogSendExam?.progressBarDialogSendExam?.hide()
                    if (mTimerRunning) {
                        startTime()
                    }
                    this@ExamActivity.toast("اشکال در برقراری ارتباط با سرور ")
                }
            })
    }

    /**
     * Copies the five levels and the star value into the shared body and sends it; rate is the
     * rating bar's text, e.g. "4.5" becomes 4.5.
     */
    private fun setRate(dialogView: View?, alertDialog: AlertDialog,rate : String) {

        body.token = Utils.getToken(this)
        body.description = dialogView?.etDescriptionRateReq?.text.toString()
        body.rate = rate.toDouble()
        body.examPriceLevel = examPriceLevel
        body.anatomicalAnswerQuality = anatomicalAnswerQuality
        body.trainingFileQuality = trainingFileQuality
        body.questionQuality = questionQuality
        body.examTimeLevel = examTimeLevel
        // Sends the exam id from model, not the result id returned by the send call.
        body.examId = model!!.examId

        dialogView?.progressBarRate.show()

        ServiceHelper.setExamRate(body, object : Observer<MyResponse<Empty>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {

            }

            // Only code 0 closes the rating dialog and opens the finish dialog; any other code
            // leaves it open so the user can retry.
            override fun onNext(t: MyResponse<Empty>) {
                dialogView?.progressBarRate.hide()

                when (t.code) {
                    0 -> {
                        alertDialog.dismiss()
                        this@ExamActivity.toast(t.message)
                        initDialogExamFinish()

                    }
                    else -> this@ExamActivity.toast(t.message)
                }
            }

            // The rating dialog stays open after an error so the user can send again.
            override fun onError(e: Throwable) {
                dialogView?.progressBarRate.hide()
                this@ExamActivity.toast("اشکال در برقراری ارتباط با سرور ")
            }
        })

    }
    /**
     * Not cancelable, so the user must pick one of the three routes, and each of them finishes
     * this activity.
     */
    private fun initDialogExamFinish() {
        val builder = AlertDialog.Builder(this@ExamActivity)
        val view = layoutInflater.inflate(R.layout.dialog_exam_finish, null)
        builder.setView(view)
        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        view.tvExamShow.setOnClickListener {
            // Closes the activity held in TeacherExamActivity.onlineExamActivity, if one is set,
            // before opening the results screen.
            TeacherExamActivity.onlineExamActivity?.finish()
            val intent = Intent(this, ShowExamActivity::class.java)
            intent.putExtra("a", model as Serializable)
            // Sends the same answer list that was submitted, serialized as JSON.
            intent.putExtra("b", Gson().toJson(listQuestionIdBody))
            intent.putExtra("examId", examId)
            startActivity(intent)
            alertDialog.dismiss()
            finish()
        }
        view.tvExamSendTeacher.setOnClickListener {
            val intent = Intent(this, TeacherExamActivity::class.java)
            // Reuses an existing TeacherExamActivity in the back stack and clears the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("examId", examId)
            startActivity(intent)
            alertDialog.dismiss()
            finish()
        }
        view.tvExamExit.setOnClickListener {
            alertDialog.dismiss()
            finish()
            val intent = Intent(this, OnlineExamActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
        // Color 0 is fully transparent, so only the layout's own background shows.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(0))
        alertDialog.show()
    }
    /**
     * Shows the rating dialog, hiding rows that do not apply and setting their levels to 0.
     */
    private fun initDialogSetRateExam() {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_rate_exam, null)
        builder.setView(dialogView)

        val alertDialog = builder.create()
        alertDialog.setCancelable(false)
        // Stays empty until the rating bar changes; saving is refused while it is empty.
        var rate = ""
        if(model1!!.haveTime!!)
            dialogView.rlTime.show()
        else{
            dialogView.rlTime.hide()
            examTimeLevel = 0
        }

        // A price of 0 hides the price row and sends its level as 0.
        if(model1!!.price != 0)
            dialogView.rtPrice.show()
        else{
            dialogView.rtPrice.hide()
            examPriceLevel = 0
        }

        if(model1!!.haveEducationalFile!!)
            dialogView.rtMovie.show()
        else{
            dialogView.rtMovie.hide()
            trainingFileQuality = 0
        }

        dialogView.ratingBar?.setOnRatingBarChangeListener { _, rating, _ ->
            dialogView.tvTitleRateReq.text = rating.toString()
            rate = rating.toString()
            // The ranges overlap at 3, and the first branch wins. toInt truncates, so 3.5 becomes
            // 3 and marks every aspect "no", while 0.5 becomes 0, matches neither branch and
            // leaves the levels unchanged.
            if (rating.toInt() in 1..3){
                changeStatusInRateNo(dialogView?.btnYesQuestionQuality, dialogView.btnNoQuestionQuality)
                changeStatusInRateNo(dialogView?.btnYesAnatomicalAnswerQuality, dialogView.btnNoAnatomicalAnswerQuality)
                changeStatusInRateNo(dialogView?.btnYesExamTimeLevel, dialogView.btnNoExamTimeLevel)
                changeStatusInRateNo(dialogView?.btnYesExamPriceLevel, dialogView.btnNoExamPriceLevel)
                changeStatusInRateNo(dialogView?.btnYesTrainingFileQuality, dialogView.btnNoTrainingFileQuality)
                questionQuality = 1
                anatomicalAnswerQuality = 1
                // Aspects hidden above must stay at 0 even when the bar resets the other levels.
                examTimeLevel = if(model1!!.haveTime!!) 1 else 0
                examPriceLevel = if (model1!!.price!=0) 1 else 0
                trainingFileQuality = if (model1!!.haveEducationalFile!!) 1 else 0
            }
            else if(rating.toInt() in 3..5){
                changeStatusInRateYes(dialogView?.btnYesQuestionQuality, dialogView.btnNoQuestionQuality)
                changeStatusInRateYes(dialogView?.btnYesAnatomicalAnswerQuality, dialogView.btnNoAnatomicalAnswerQuality)
                changeStatusInRateYes(dialogView?.btnYesExamTimeLevel, dialogView.btnNoExamTimeLevel)
                changeStatusInRateYes(dialogView?.btnYesExamPriceLevel, dialogView.btnNoExamPriceLevel)
                changeStatusInRateYes(dialogView?.btnYesTrainingFileQuality, dialogView.btnNoTrainingFileQuality)
                questionQuality = 5
                anatomicalAnswerQuality = 5
                examTimeLevel = if(model1!!.haveTime!!) 5 else 0
                examPriceLevel = if (model1!!.price!=0) 5 else 0
                trainingFileQuality = if (model1!!.haveEducationalFile!!) 5 else 0
            }
        }

        // Each yes or no tap overrides the preset from the rating bar for one aspect, until the
        // bar moves again.
        dialogView?.btnYesQuestionQuality?.setOnClickListener {
            changeStatusInRateYes(dialogView?.btnYesQuestionQuality, dialogView.btnNoQuestionQuality)
            questionQuality = 5
        }
        dialogView?.btnNoQuestionQuality?.setOnClickListener {
            changeStatusInRateNo(dialogView?.btnYesQuestionQuality, dialogView.btnNoQuestionQuality)
            questionQuality = 1
        }

        dialogView?.btnYesAnatomicalAnswerQuality?.setOnClickListener {
            changeStatusInRateYes(dialogView?.btnYesAnatomicalAnswerQuality, dialogView.btnNoAnatomicalAnswerQuality)
            anatomicalAnswerQuality = 5
        }
        dialogView?.btnNoAnatomicalAnswerQuality?.setOnClickListener {
            changeStatusInRateNo(dialogView?.btnYesAnatomicalAnswerQuality, dialogView.btnNoAnatomicalAnswerQuality)
            anatomicalAnswerQuality = 1
        }

        dialogView.btnYesExamTimeLevel?.setOnClickListener {
            changeStatusInRateYes(dialogView?.btnYesExamTimeLevel, dialogView.btnNoExamTimeLevel)
            examTimeLevel = 5
        }
        dialogView.btnNoExamTimeLevel?.setOnClickListener {
            changeStatusInRateNo(dialogView?.btnYesExamTimeLevel, dialogView.btnNoExamTimeLevel)
            examTimeLevel = 1
        }

        dialogView.btnYesExamPriceLevel?.setOnClickListener {
            changeStatusInRateYes(dialogView?.btnYesExamPriceLevel, dialogView.btnNoExamPriceLevel)
            examPriceLevel = 5
        }
        dialogView.btnNoExamPriceLevel?.setOnClickListener {
            changeStatusInRateNo(dialogView?.btnYesExamPriceLevel, dialogView.btnNoExamPriceLevel)
            examPriceLevel = 1
        }

        dialogView.btnYesTrainingFileQuality?.setOnClickListener {
            changeStatusInRateYes(dialogView?.btnYesTrainingFileQuality, dialogView.btnNoTrainingFileQuality)
            trainingFileQuality = 5
        }
        dialogView.btnNoTrainingFileQuality?.setOnClickListener {
            changeStatusInRateNo(dialogView?.btnYesTrainingFileQuality, dialogView.btnNoTrainingFileQuality)
            trainingFileQuality = 1
        }

        // Skips rating and goes straight to the finish dialog without sending anything.
        dialogView.btnLaterRate.setOnClickListener {
            alertDialog.dismiss()
            initDialogExamFinish()
        }

        dialogView.btnSaveRateReq.setOnClickListener {
            // Shows an error and sends nothing while no star value has been chosen.
            if (rate.isEmpty()){
                dialogView.tvTitleErrorRate.show()
            }
            else{
                dialogView.tvTitleErrorRate.hide()
                setRate(dialogView,alertDialog,rate)
            }
        }

        alertDialog.window?.setBackgroundDrawable(ColorDrawable(0))
        alertDialog.show()
    }

    private fun setupViewPager() {
        // Shows the page counter as current page over total; model and its question list must be
        // non-null.
        tvPageNumber.text = "${(viewPagerExam.currentItem + 1)} از ${model!!.questionList!!.size}"
        buttonNextQuestion.setOnClickListener {
            // Timed exams block navigation while the timer is paused.
            if(model1!!.haveTime!!){
                if (mTimerRunning){
                    // Changes page after a 300 ms delay rather than at once.
                    Handler().postDelayed({

                        viewPagerExam.currentItem = viewPagerExam.currentItem + 1

                    }, 300)
                }
                else{
                    toast("زمان آزمون نباید متوقف باشد")
                }
            }
            else {
                Handler().postDelayed({

                    viewPagerExam.currentItem = viewPagerExam.currentItem + 1

                }, 300)
            }
        }

        buttonPreviousQuestion.setOnClickListener {
            if(model1!!.haveTime!!){
                if (mTimerRunning){
                    Handler().postDelayed({

                        viewPagerExam.currentItem = viewPagerExam.currentItem - 1

                    }, 300)
                }
                else{
                    toast("زمان آزمون نباید متوقف باشد")
                }
            }
            else {
                Handler().postDelayed({

                    viewPagerExam.currentItem = viewPagerExam.currentItem - 1

                }, 300)
            }
        }
        // The page-change listener does not fire for the first page, so the initial button state
        // is set here.
        if (viewPagerExam.currentItem == 0) {
            buttonPreviousQuestion.hide()
            buttonNextQuestion.show()
        }
        viewPagerExam.MyScroller(this)
        viewPagerExam.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            @SuppressLint("SetTextI18n")
            override fun onPageSelected(position: Int) {
                positionQuestion = position.toString()
                tvPageNumber.text =
                    "${(viewPagerExam.currentItem + 1)} از ${model!!.questionList!!.size}"

                // On the last page, Next is hidden, and Previous shows only when there is more
                // than one page. A single-question exam hides both buttons.
                if (position == viewPagerExam.adapter!!
                        .count - 1
                ) {
                    buttonNextQuestion.hide()
                    if (position > 0) buttonPreviousQuestion.show()
                }
                else if (position == 0) {
                    buttonPreviousQuestion.hide()
                    buttonNextQuestion.show()
                } else {
                    buttonPreviousQuestion.show()
                    buttonNextQuestion.show()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * The question list must be non-null because of !!; each entry becomes one page in its
     * original order.
     */
    private fun showAllQuestion(questionList: ArrayList<SelectedExamResult.Exam>?) {
        for (questionBody in questionList!!) {
            courseList.add(TypeQuestion(questionBody))
        }
        ViewPagerDataItemAdapter.initializeViewPager(viewPagerExam, courseList)
    }

    /**
     * Reuses the delete-file dialog layout, replacing its title and message with the end-of-exam
     * text.
     */
    private fun showAlertSendExam() {
        val builder = AlertDialog.Builder(this)
        dialogSendExam =
            LayoutInflater.from(this).inflate(R.layout.dialog_delete_file, null, false)
        builder.setView(dialogSendExam)

        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogSendExam!!.tvTitleDelete.text = "پایان آزمون"
        dialogSendExam!!.tvAlertMessage.text = "آیا به پایان آزمون اطمینان دارید؟"

        // Stops the countdown and submits, leaving mTimerRunning unchanged. The dialog stays open
        // until the server replies.
        dialogSendExam!!.btnDeleteYes.setOnClickListener {
            mCuntDownTimer?.cancel()
            setValueResultExam()

        }
        dialogSendExam!!.btnDeleteNo.setOnClickListener {
            // Dismissing leaves the timer running.
            alertDialog!!.dismiss()
        }
        alertDialog!!.show()
    }
    /**
     * Marks the yes icon selected and the no icon unselected for one aspect; the next method does
     * the opposite.
     */
    private fun changeStatusInRateYes(imgYes : ImageView?, imgNo : ImageView?){

        imgYes?.setImageResource(R.drawable.ic_checked)
        imgNo?.setImageResource(R.drawable.ic_in_correct_unselect)

    }

    private fun changeStatusInRateNo(imgYes : ImageView?, imgNo : ImageView?){

        imgYes?.setImageResource(R.drawable.ic_checked_unselect)
        imgNo?.setImageResource(R.drawable.ic_in_correct)

    }
}
