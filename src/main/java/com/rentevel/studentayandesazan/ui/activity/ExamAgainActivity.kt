/*
 * Runs a retake of an online exam: questions from the intent's SelectedExamResult are wrapped as
 * TypeQuestion pages in a ViewPager, an optional countdown limits the time, and the answers are
 * posted to the server when the student confirms or when the countdown ends. A successful
 * submission opens a rating dialog, and after the rating is saved or skipped a finish dialog
 * offers three ways to leave. The countdown state (mTimeLeftInMills, mTimerRuning) is shared by
 * the pause button, the question navigation and the submit error path. The answer list built for
 * submission stays in listQuestionIdBody so it can be forwarded as JSON to the result screen.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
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
import com.rentevel.studentayandesazan.model.result.GetMyExamsResult.ExamList
import com.rentevel.studentayandesazan.model.result.SaveExamResult
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeQuestion
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.ViewPager.ViewPagerDataItemAdapter
import kotlinx.android.synthetic.main.activity_exam.*
import java.io.Serializable
import java.util.Locale

class ExamAgainActivity : BaseActivity.MotherActivity() {
    /**
     * Confirmation dialog from showAlertSendExam; the submit response in onNext dismisses it,
     * whatever code the server returns.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Inflated view of that dialog, kept so the submit callbacks can show and hide its progress
     * bar.
     */
    private var dialogSendExam: View? = null
    /**
     * Questions and exam id. When null, no pages or send handler are set up, and the end of the
     * countdown submits nothing.
     */
    var model: SelectedExamResult? = null
    /**
     * Exam settings used throughout: time in minutes, haveTime, canPauseTime, price and
     * haveEducationalFile. Each is force-unwrapped, so the extra must carry them.
     */
    var model2: ExamList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam)
        // The selected exam may be missing. Later uses of model are either guarded by null checks
        // or only reachable after a submission has run.
        model = intent?.getSerializableExtra("SelectedExam") as SelectedExamResult?
        model2 = intent?.getSerializableExtra("ModelMyExamMain") as ExamList
        // Minutes converted to milliseconds, e.g. time 30 gives 1,800,000 ms. This is set before
        // startTime so the first timer counts down from the full duration.
        mTimeLeftInMills = (model2!!.time!! * 60000).toLong()
        intent?.getStringExtra("questionDetails")
        // Starts from an empty page list so that showAllQuestion builds exactly one page per
        // question.
        courseList.clear()
        if (model != null) {
            btnSendExam.show()
            showAllQuestion(model!!.questionList!!)
            setupViewPager()
            // Keeps every question page alive, so no page is destroyed and rebuilt when the
            // student moves away from it.
            viewPagerExam.offscreenPageLimit = courseList.size


            btnSendExam.setOnClickListener {
                showAlertSendExam()
            }
        }
        // Only timed exams start counting when the screen opens.
        if (model2!!.haveTime!!) {
            startTime()
            tvCountDown.show()
        } else {
            tvCountDown.hide()
        }
        // The pause button appears only when the exam allows pausing.
        if (model2!!.canPauseTime!!) {
            btnStartPause.show()
        } else {
            btnStartPause.hide()
        }


        // Toggles on mTimerRuning. Resuming builds a fresh timer from the remaining time.
        btnStartPause.setOnClickListener {
            if (mTimerRuning) {
                // Stop Key
                pauseTimer()
            } else {
                // Start Key
                startTime()
            }
        }
    }

    /**
     * Remaining time, updated on each tick. Pausing leaves it at the last tick value, so startTime
     * resumes from there.
     */
    var mTimeLeftInMills: Long = 0
    /**
     * Current timer. A new one is created on every start, and it must be cancelled before it is
     * dropped, because a started CountDownTimer keeps firing.
     */
    private var mCuntDownTimer: CountDownTimer? = null
    /**
     * True while a timer runs. It gates question navigation for timed exams and decides whether a
     * failed submission restarts the timer.
     */
    var mTimerRuning = false
    private fun startTime() {
        // Ticks every second from the remaining time. When questions exist, onFinish submits the
        // answers automatically.
        mCuntDownTimer = object : CountDownTimer(mTimeLeftInMills, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMills = millisUntilFinished
                updateCountDownText()
            }

            override fun onFinish() {
                // Cleared before submitting, so a failed automatic submission does not restart a
                // finished timer.
                mTimerRuning = false
                if (model != null) {
                    setValueResultExam()
                }
            }
        }.start()
        mTimerRuning = true
        // While running, the label shows the pause text; pauseTimer switches it to the resume
        // text.
        btnStartPause.text = "توقف"

    }

    private fun updateCountDownText() {
        // Whole minutes and leftover seconds, e.g. 125,000 ms gives 2 and 5, which is shown as
        // 02:05.
        val minutes = (mTimeLeftInMills / 1000 / 60).toInt()
        val second = (mTimeLeftInMills / 1000 % 60).toInt()
        val timeLeftFormat = String.format(Locale.getDefault(), "%02d:%02d", minutes, second)
        tvCountDown.text = timeLeftFormat
    }

    private fun pauseTimer() {
        // Cancel stops both the ticks and onFinish. mTimeLeftInMills keeps its last tick value so
        // the timer can resume.
        mCuntDownTimer?.cancel()
        mTimerRuning = false
        btnStartPause.text = "ادامه"

    }

    override fun onDestroy() {
        // Stops the timer so that onFinish cannot submit after the activity is gone.
        mCuntDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * One TypeQuestion per question, in list order. The submission reads each entry's answer state
     * by index.
     */
    private val courseList: ArrayList<TypeQuestion> = arrayListOf()
    /**
     * Last selected page index as text, set by onPageSelected.
     */
    private var positionQuestion = ""
    /**
     * Reused answer list. It is cleared at the start of each build so that resubmitting after an
     * error does not duplicate entries.
     */
    private val listQuestionIdBody = ExamIdBodyClass()
    /**
     * Request body reused across submissions. The fields set below are overwritten before each
     * send.
     */
    private val resultExamBody = ResultExamBody()
    private fun setValueResultExam() {
        listQuestionIdBody.clear()
        // Fixed culture id sent with every result.
        resultExamBody.cultureId = "1065"
        resultExamBody.token = Utils.getToken(this)
        resultExamBody.examId = model!!.examId
        for (i in 0 until courseList.size) {
            val bodyParent = ExamIdBody()
            val question = courseList[i]
            bodyParent.questionId = question.questionId()
            bodyParent.isTrue = question.isTrueQuestion
            // An empty isTrue is sent with "0" as the selected option instead of the question's
            // own selectedNumber.
            if (bodyParent.isTrue == "") {
                bodyParent.selectedNumber = "0"
            } else {
                bodyParent.selectedNumber = question.selectedNumber
            }

            // Each entry gets its own page index as the question number.
            bodyParent.questionNumber = i.toString()
            listQuestionIdBody.add(bodyParent)
        }
        // The body holds the shared list itself, so any later change to listQuestionIdBody also
        // changes the body.
        resultExamBody.examResultObjectList = listQuestionIdBody
        sendExamToServer()
    }

    /**
     * Shows both progress indicators and posts the answers. On any response it closes the
     * confirmation dialog; only code 0 goes on to the rating dialog.
     */
    private fun sendExamToServer() {
        progressBarSendExam?.show()
        dialogSendExam?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogSendExam)?.show()
        ServiceHelper.sendExam(resultExamBody, object : Observer<MyResponse<SaveExamResult>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                progressBarSendExam?.hide()
                dialogSendExam?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogSendExam)?.hide()
                // The confirm button cancels the timer without clearing mTimerRuning. A failed
                // send after confirming therefore restarts counting from the remaining time. After
                // onFinish the flag is false, so nothing restarts.
                if (mTimerRuning) {
                    startTime()
                }
                this@ExamAgainActivity.toast("اشکال در برقراری ارتباط با سرور ")
            }

            override fun onComplete() {
            }

            override fun onNext(t: MyResponse<SaveExamResult>) {
                progressBarSendExam?.hide()
                dialogSendExam?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogSendExam)?.hide()
                // Closed for every response code. Non-zero codes only show the server message.
                alertDialog?.dismiss()
                when (t.code) {
                    0 -> {
                        this@ExamAgainActivity.toast(t.message)
                        initDialogSetRateExam()
                        // Set after the rating dialog is built but before any of its buttons can
                        // be clicked, so the finish dialog opened later forwards this result id.
                        examId = t.result?.examResultId!!
                    }
                    else -> {
                        this@ExamAgainActivity.toast(t.message)
                    }
                }
            }
        })
    }

    /**
     * Rating request body, filled from the criterion fields just before it is sent.
     */
    val body = SetRateExamBody()
    private fun setRate(dialogView: View?, rateDialog: AlertDialog?, rate: String?) {
        body.token = Utils.getToken(this)
        body.description = dialogView?.findViewById<AppCompatEditText>(R.id.etDescriptionRateReq)?.text.toString()
        body.rate = rate!!.toDouble()
        body.examPriceLevel = examPriceLevel
        body.anatomicalAnswerQuality = anatomicalAnswerQuality
        body.trainingFileQuality = trainingFileQuality
        body.questionQuality = questionQuality
        body.examTimeLevel = examTimeLevel
        // Uses the exam id from model, not the result id stored in examId.
        body.examId = model!!.examId
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.let { it.show() }
        ServiceHelper.setExamRate(body, object : Observer<MyResponse<Empty>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onError(e: Throwable) {
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.let { it.hide() }
                this@ExamAgainActivity.toast("اشکال در برقراری ارتباط با سرور ")
            }

            override fun onComplete() {}
            override fun onNext(t: MyResponse<Empty>) {
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarRate)?.let { it.hide() }
                // On code 0 the rating dialog closes and the finish dialog follows. Other codes
                // leave the rating dialog open for another try.
                when (t.code) {
                    0 -> {
                        rateDialog?.dismiss()
                        this@ExamAgainActivity.toast(t.message)
                        initDialogExamFinish()
                    }
                    else -> {
                        this@ExamAgainActivity.toast(t.message)
                    }
                }

            }
        })
    }

    /**
     * Result id from a successful submission, forwarded by the finish dialog.
     */
    var examId = ""
    /**
     * Criterion scores: 1 for the no choice, 5 for yes, and 0 when the criterion does not apply to
     * this exam. All start at 1.
     */
    var questionQuality = 1
    var anatomicalAnswerQuality = 1
    var examTimeLevel = 1
    var examPriceLevel = 1
    var trainingFileQuality = 1
    /**
     * Builds the non-cancelable rating dialog. Rows for time, price and educational file are
     * hidden, and their scores fixed at 0, when the exam lacks that feature. The star bar and the
     * per-row yes/no icons then set the scores, and a star rating is required before saving.
     */
    private fun initDialogSetRateExam() {
        val mBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_rate_exam, null)
        mBuilder.setView(dialogView)
        val rateDialog = mBuilder.create()
        // Stays empty until the rating bar reports a change, which keeps the save button showing
        // its error.
        var rate: String? = ""
        rateDialog.setCancelable(false)
        if (model2!!.haveTime!!) {
            dialogView.findViewById<RelativeLayout>(R.id.rlTime).show()
        } else {
            dialogView.findViewById<RelativeLayout>(R.id.rlTime).hide()
            examTimeLevel = 0
        }

        // A price of 0 drops the price criterion from the rating.
        if (model2!!.price != 0) {
            dialogView.findViewById<RelativeLayout>(R.id.rtPrice).show()
        } else {
            dialogView.findViewById<RelativeLayout>(R.id.rtPrice).hide()
            examPriceLevel = 0
        }

        if (model2!!.haveEducationalFile!!) {
            dialogView.findViewById<RelativeLayout>(R.id.rtMovie).show()
        } else {
            dialogView.findViewById<RelativeLayout>(R.id.rtMovie).hide()
            trainingFileQuality = 0
        }

        dialogView?.findViewById<AppCompatRatingBar>(R.id.ratingBar)?.onRatingBarChangeListener =
            RatingBar.OnRatingBarChangeListener { view, rating, fromUser ->
                dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleRateReq)?.text = rating.toString()
                // Saved as text, e.g. 3.5 becomes "3.5". Its integer part, 3, picks the branch
                // below.
                rate = rating.toString()
                val rateValue = rating.toInt()
                // Low ratings mark every criterion negative, higher ratings mark them positive
                when (rateValue) {
                    in 1..3 -> {
                        // A value of 3 falls in both ranges, and when takes the first match, so 3
                        // counts as low. Values below 1, such as 0.5, match neither branch and
                        // leave the scores unchanged.
                        changeStatusInRateNo(dialogView.findViewById(R.id.btnYesQuestionQuality), dialogView.findViewById(R.id.btnNoQuestionQuality))
                        changeStatusInRateNo(dialogView.findViewById(R.id.btnYesAnatomicalAnswerQuality), dialogView.findViewById(R.id.btnNoAnatomicalAnswerQuality))
                        changeStatusInRateNo(dialogView.findViewById(R.id.btnYesExamTimeLevel), dialogView.findViewById(R.id.btnNoExamTimeLevel))
                        changeStatusInRateNo(dialogView.findViewById(R.id.btnYesExamPriceLevel), dialogView.findViewById(R.id.btnNoExamPriceLevel))
                        changeStatusInRateNo(dialogView.findViewById(R.id.btnYesTrainingFileQuality), dialogView.findViewById(R.id.btnNoTrainingFileQuality))
                        questionQuality = 1
                        anatomicalAnswerQuality = 1
                        // Even after a low rating, criteria the exam lacks stay at 0.
                        if (model2!!.haveTime!!) {
                            examTimeLevel = 1
                        } else {
                            examTimeLevel = 0
                        }
                        if (model2!!.price == 0) {
                            examPriceLevel = 0
                        } else {
                            examPriceLevel = 1
                        }
                        if (model2!!.haveEducationalFile!!) {
                            trainingFileQuality = 1
                        } else {
                            trainingFileQuality = 0
                        }
                    }
                    in 3..5 -> {
                        changeStatusInRateYes(dialogView.findViewById(R.id.btnYesQuestionQuality), dialogView.findViewById(R.id.btnNoQuestionQuality))
                        changeStatusInRateYes(dialogView.findViewById(R.id.btnYesAnatomicalAnswerQuality), dialogView.findViewById(R.id.btnNoAnatomicalAnswerQuality))
                        changeStatusInRateYes(dialogView.findViewById(R.id.btnYesExamTimeLevel), dialogView.findViewById(R.id.btnNoExamTimeLevel))
                        changeStatusInRateYes(dialogView.findViewById(R.id.btnYesExamPriceLevel), dialogView.findViewById(R.id.btnNoExamPriceLevel))
                        changeStatusInRateYes(dialogView.findViewById(R.id.btnYesTrainingFileQuality), dialogView.findViewById(R.id.btnNoTrainingFileQuality))
                        // A high rating sets every applicable criterion to 5.
                        questionQuality = 5
                        anatomicalAnswerQuality = 5
                        examTimeLevel = if (model2!!.haveTime!!) {
                            5
                        } else {
                            0
                        }
                        examPriceLevel = if (model2!!.price == 0) {
                            0
                        } else {
                            5
                        }
                        trainingFileQuality = if (model2!!.haveEducationalFile!!) {
                            5
                        } else {
                            0
                        }
                    }
                }
            }
        // Each yes/no pair below overrides one criterion after the star rating, updating both
        // icons and the stored score.
        dialogView?.findViewById<AppCompatImageView>(R.id.btnYesQuestionQuality)?.setOnClickListener {
            changeStatusInRateYes(dialogView.findViewById(R.id.btnYesQuestionQuality), dialogView.findViewById(R.id.btnNoQuestionQuality))
            questionQuality = 5
        }
        dialogView?.findViewById<AppCompatImageView>(R.id.btnNoQuestionQuality)?.setOnClickListener {
            changeStatusInRateNo(dialogView.findViewById(R.id.btnYesQuestionQuality), dialogView.findViewById(R.id.btnNoQuestionQuality))
            questionQuality = 1

        }


        dialogView?.findViewById<AppCompatImageView>(R.id.btnYesAnatomicalAnswerQuality)?.setOnClickListener {
            changeStatusInRateYes(dialogView.findViewById(R.id.btnYesAnatomicalAnswerQuality), dialogView.findViewById(R.id.btnNoAnatomicalAnswerQuality))
            anatomicalAnswerQuality = 5
        }
        dialogView?.findViewById<AppCompatImageView>(R.id.btnNoAnatomicalAnswerQuality)?.setOnClickListener {
            changeStatusInRateNo(dialogView.findViewById(R.id.btnYesAnatomicalAnswerQuality), dialogView.findViewById(R.id.btnNoAnatomicalAnswerQuality))
            anatomicalAnswerQuality = 1
        }

        dialogView?.findViewById<AppCompatImageView>(R.id.btnYesExamTimeLevel)?.setOnClickListener {
            changeStatusInRateYes(dialogView.findViewById(R.id.btnYesExamTimeLevel), dialogView.findViewById(R.id.btnNoExamTimeLevel))
            examTimeLevel = 5
        }
        dialogView?.findViewById<AppCompatImageView>(R.id.btnNoExamTimeLevel)?.setOnClickListener {
            changeStatusInRateNo(dialogView.findViewById(R.id.btnYesExamTimeLevel), dialogView.findViewById(R.id.btnNoExamTimeLevel))
            examTimeLevel = 1
        }

        dialogView?.findViewById<AppCompatImageView>(R.id.btnYesExamPriceLevel)?.setOnClickListener {
            changeStatusInRateYes(dialogView.findViewById(R.id.btnYesExamPriceLevel), dialogView.findViewById(R.id.btnNoExamPriceLevel))
            examPriceLevel = 5
        }
        dialogView?.findViewById<AppCompatImageView>(R.id.btnNoExamPriceLevel)?.setOnClickListener {
            changeStatusInRateNo(dialogView.findViewById(R.id.btnYesExamPriceLevel), dialogView.findViewById(R.id.btnNoExamPriceLevel))
            examPriceLevel = 1
        }

        dialogView?.findViewById<AppCompatImageView>(R.id.btnYesTrainingFileQuality)?.setOnClickListener {
            changeStatusInRateYes(dialogView.findViewById(R.id.btnYesTrainingFileQuality), dialogView.findViewById(R.id.btnNoTrainingFileQuality))
            trainingFileQuality = 5
        }
        dialogView?.findViewById<AppCompatImageView>(R.id.btnNoTrainingFileQuality)?.setOnClickListener {
            changeStatusInRateNo(dialogView.findViewById(R.id.btnYesTrainingFileQuality), dialogView.findViewById(R.id.btnNoTrainingFileQuality))
            trainingFileQuality = 1
        }

        // Skipping the rating goes straight to the finish dialog without sending a request.
        dialogView?.findViewById<AppCompatButton>(R.id.btnLaterRate)?.setOnClickListener {
            rateDialog.dismiss()
            initDialogExamFinish()
        }

        dialogView?.findViewById<AppCompatButton>(R.id.btnSaveRateReq)?.setOnClickListener {
            // rate is never null here, so this only checks whether a rating was made.
            if (rate?.isEmpty() == true) {
                dialogView.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).show()
            } else {
                dialogView.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).hide()
                setRate(dialogView, rateDialog, rate)
            }
        }
        // Transparent window background, so only the inflated layout's own drawing is visible.
        rateDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        rateDialog.show()
    }

    /**
     * Non-cancelable dialog with three exits, each of which closes this activity: view the
     * answers, go to TeacherExamActivity, or return to OnlineExamActivity.
     */
    private fun initDialogExamFinish() {
        val mBuilder = androidx.appcompat.app.AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_exam_finish, null)
        mBuilder.setView(dialogView)
        val finishDialog = mBuilder.create()
        finishDialog.setCancelable(false)
        dialogView.findViewById<AppCompatTextView>(R.id.tvExamShow)?.setOnClickListener {
            // Finishes the activity held in TeacherExamActivity.onlineExamActivity, if any, before
            // opening ShowExamActivity.
            TeacherExamActivity.onlineExamActivity?.finish()
            val intent = Intent(this, ShowExamActivity::class.java)
            intent.putExtra("a", model as Serializable)
            // The answer list travels as JSON, while model goes as a Serializable under "a".
            intent.putExtra("b", Gson().toJson(listQuestionIdBody))
            intent.putExtra("examId", examId)
            startActivity(intent)
            finishDialog.dismiss()
            finish()

        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvExamSendTeacher)?.setOnClickListener {
            val intent = Intent(this, TeacherExamActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing TeacherExamActivity in the task and
            // removes the activities above it, rather than stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("examId", examId)
            startActivity(intent)
            finishDialog.dismiss()
            finish()

        }
        dialogView.findViewById<AppCompatTextView>(R.id.tvExamExit)?.setOnClickListener {
            finishDialog.dismiss()
            // finish only schedules closing, so starting the next activity afterwards still works.
            finish()
            val intent = Intent(this, OnlineExamActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)

        }
        finishDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        finishDialog.show()
    }

    /**
     * Wires the page counter and the previous/next buttons. For timed exams, the buttons refuse to
     * move while the timer is paused.
     */
    private fun setupViewPager() {
        // The counter shows the 1-based page, a separator and the question count, e.g. 1 and 10 on
        // the first of ten questions.
        tvPageNumber.text = (viewPagerExam.currentItem + 1).toString() + " از " + model!!.questionList!!.size.toString()
        buttonNextQuestion.setOnClickListener {
            if (model2!!.haveTime!!) {
                if (mTimerRuning) {
                    // The page change is posted 300 ms later. Button visibility is then updated by
                    // onPageSelected.
                    Handler().postDelayed({
                        viewPagerExam.currentItem = viewPagerExam.currentItem + 1
                    }, 300)
                } else {
                    toast("زمان آزمون نباید متوقف باشد")
                }
            } else {
                Handler().postDelayed({
                    viewPagerExam.currentItem = viewPagerExam.currentItem + 1
                }, 300)
            }
        }
        // Same rules as the next button, moving one page back.
        buttonPreviousQuestion.setOnClickListener {
            if (model2!!.haveTime!!) {
                if (mTimerRuning) {
                    Handler().postDelayed({
                        viewPagerExam.currentItem = viewPagerExam.currentItem - 1
                    }, 300)
                } else {
                    toast("زمان آزمون نباید متوقف باشد")
                }
            } else {
                Handler().postDelayed({
                    viewPagerExam.currentItem = viewPagerExam.currentItem - 1
                }, 300)
            }
        }

        // The listener added below reacts only to later page changes, so the button state for the
        // first page is set here.
        if (viewPagerExam.currentItem == 0) {
            buttonPreviousQuestion.hide()
            buttonNextQuestion.show()
        }
        viewPagerExam.MyScroller(this)
        viewPagerExam.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                positionQuestion = position.toString()
                tvPageNumber.text = (viewPagerExam.currentItem + 1).toString() + " از " + model!!.questionList!!.size.toString()
                // The last page is checked first. With one question, position 0 is also the last
                // page, so next hides and previous stays hidden. With five questions, position 4
                // hides next and shows previous.
                if (position == viewPagerExam.adapter!!.count - 1) {
                    buttonNextQuestion.hide()
                    if (position > 0) {
                        buttonPreviousQuestion.show()
                    }
                } else if (position == 0) {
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
     * Wraps each question in a TypeQuestion, in order, and hands the list to the pager adapter
     * helper. Each entry's index later becomes its question number.
     */
    private fun showAllQuestion(questionList: ArrayList<SelectedExamResult.Exam>) {
        for (i in 0 until questionList.size) {
            val question = questionList[i]
            courseList.add(TypeQuestion(question))
        }
        ViewPagerDataItemAdapter.initializeViewPager(viewPagerExam, courseList)
    }

    /**
     * Reuses a generic confirm layout with its title and message replaced. Yes cancels the timer
     * and submits. The dialog stays open until a server response dismisses it, so after a network
     * error it remains available for another try.
     */
    @SuppressLint("InflateParams")
    private fun showAlertSendExam() {
        val mBuilder = AlertDialog.Builder(this)
        dialogSendExam = LayoutInflater.from(this).inflate(R.layout.dialog_delete_file, null, false)
        mBuilder.setView(dialogSendExam)
        alertDialog = mBuilder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogSendExam?.findViewById<AppCompatTextView>(R.id.tvTitleDelete)?.text = "پایان آزمون"
        dialogSendExam?.findViewById<AppCompatTextView>(R.id.tvAlertMessage)?.text = "آیا به پایان آزمون اطمینان دارید؟"
        dialogSendExam?.findViewById<AppCompatTextView>(R.id.btnDeleteYes)?.setOnClickListener {
            mCuntDownTimer?.cancel()
            setValueResultExam()
        }
        dialogSendExam?.findViewById<AppCompatTextView>(R.id.btnDeleteNo)?.setOnClickListener {
            alertDialog?.dismiss()
        }
        alertDialog?.show()
    }

    /**
     * Marks the yes icon selected and the no icon unselected. Either view may be null.
     */
    private fun changeStatusInRateYes(imgYes: ImageView?, imgNo: ImageView?) {
        imgYes?.setImageResource(R.drawable.ic_checked)
        imgNo?.setImageResource(R.drawable.ic_in_correct_unselect)
    }

    /**
     * The opposite state: no is selected and yes unselected.
     */
    private fun changeStatusInRateNo(imgYes: ImageView?, imgNo: ImageView?) {
        imgYes?.setImageResource(R.drawable.ic_checked_unselect)
        imgNo?.setImageResource(R.drawable.ic_in_correct)
    }
}
