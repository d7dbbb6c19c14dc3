/*
 * Runs a timed, sectioned exam. It fetches the exam's questions from the server and wraps each one
 * in a TypeQuestionNew page inside viewPagerExam. It then fills a section spinner and a lesson
 * spinner from the returned lists. Picking a section while no section time is left sets the page
 * bounds startQ/endQ, rebuilds the lesson spinner for that range and starts a countdown for that
 * section. When the countdown ends, finishTime opens a dialog that either re-initializes the
 * section spinner to move to the next section or, once finish is set, collects every page's answer
 * into resultExamBody and posts it; the send button offers the same submission early, after a
 * confirmation, cancelling the timer first.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ExamIdBody
import com.rentevel.studentayandesazan.model.body.ExamIdBodyClass
import com.rentevel.studentayandesazan.model.body.ExamNewDetailsBody
import com.rentevel.studentayandesazan.model.body.ResultExamBody
import com.rentevel.studentayandesazan.model.result.ExamNewDetailsResult
import com.rentevel.studentayandesazan.model.result.ExamNewDetailsResult.ExamLessonList
import com.rentevel.studentayandesazan.model.result.ExamNewDetailsResult.ExamSectionList
import com.rentevel.studentayandesazan.model.result.GetMyExamsNewResult
import com.rentevel.studentayandesazan.model.result.SaveExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.type_exam_new.TypeQuestionNew
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.ViewPager.ViewPagerDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.activity_exam_new_details.*

import java.util.Locale

class ExamNewDetailsActivity : BaseActivity.MotherActivity() {

    /**
     * Countdown of the running section, created by startTime; cancelled in onDestroy and before a
     * manual submission.
     */
    private var mCuntDownTimer: CountDownTimer? = null
    /**
     * Kept from the details response, together with lessonList, so finishTime can rebuild the
     * section spinner after a section times out.
     */
    private var sectionList: ArrayList<ExamSectionList>? = null
    private var lessonList: ArrayList<ExamLessonList>? = null
    /**
     * Index of the current section in the section list. After a timeout (goNew) it is advanced by
     * one; before that it is taken from the user's pick, and only while no section is running.
     */
    private var positionFilterSection = 0
    /**
     * Index of the selected lesson row; the lesson drop-down draws a tick beside this row.
     */
    internal var positionFilterLesson = 0
    var mTimerRunning: Boolean = false
    /**
     * Milliseconds left in the current section. The section listener only starts a section when
     * this is 0. onFinish does not reset it, so finishTime's OK button sets it to 0 before
     * rebuilding the section spinner.
     */
    var mTimeLeftInMills: Long = 0
    var typeQuestionNew: TypeQuestionNew? = null
    var examCode: Int? = null
    /**
     * Question range of the running section, with startQ below, taken from the section entry; the
     * next and previous buttons compare viewPagerExam.currentItem against these.
     */
    var endQ:Int? = null
    var startQ:Int? = null
    /**
     * Size of the question list, used as the pager's offscreenPageLimit.
     */
    var numberOfQuestions: Int = 0
    /**
     * Priority of the last question in the server's list, shown as the question count.
     */
    var last:Int? = null
    var model: GetMyExamsNewResult.ExamList? = null
    /**
     * True when the running section is the last or only one, so its timeout submits the exam
     * instead of advancing.
     */
    var finish:Boolean = false
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null
    private var dialogSendExam: View? = null
    /**
     * Reused request objects, together with resultExamBody below; each submission clears and
     * refills the id list before sending.
     */
    private val listQuestionIdBody = ExamIdBodyClass()
    private val resultExamBody = ResultExamBody()
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * One TypeQuestionNew per question in server order; both the pager and the submission bodies
     * are built from this list.
     */
    private val courseList = ArrayList<TypeQuestionNew>()
    private var positionQuestion: String = ""
    /**
     * Name of the running section. getView blanks the closed spinner, so every selection writes
     * this name back onto the selected view, and the spinner keeps showing the running section
     * even if another entry is picked mid-section.
     */
    var name: String = ""
    var go: Boolean = true
    /**
     * Set by the timer's onFinish and never set back to false here, so every section change after
     * the first timeout is treated as an automatic advance.
     */
    var goNew:Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_new_details)
        // The extra may be absent, in which case model stays null and the requests are sent without
        // an exam code or exam id.
        model = intent.getSerializableExtra("ExamCode") as GetMyExamsNewResult.ExamList?
        checkInternet()
        btnSendExam.setOnClickListener {
            showAlertSendExam()
        }

    }

    /**
     * Cancelling the timer keeps onTick and onFinish from touching views or opening the finish
     * dialog after the activity is destroyed.
     */
    override fun onDestroy() {
        mCuntDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * When the network is available, clears the pages and drops the adapter before fetching, so a
     * repeated call does not append a second copy of every question; otherwise it only shows the
     * no-internet dialog and fetches nothing.
     */
    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            courseList.clear()
            adapterRecyclerView?.notifyDataSetChanged()
            adapterRecyclerView = null

            getAllExams()
            alertDialog?.dismiss()
        } else {
            MainDialog(this@ExamNewDetailsActivity).showDialogNoInternet()
        }
    }

    /**
     * Posts the token and exam code. On code 0 it builds the pages, stores the section and lesson
     * lists, computes last, sets up the section spinner (its selection callback starts the first
     * section) and then wires navigation through shiri. Any other code shows the server message,
     * and a transport error shows a fixed message.
     */
    private fun getAllExams() {
        progressBarSendExam.show()
        val body = ExamNewDetailsBody()
        body.token = Utils.getToken(this)
        body.examCode = model?.examCode
        ServiceHelper.givarGetExamDetails(body, object : Observer<MyResponse<ExamNewDetailsResult>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(response: MyResponse<ExamNewDetailsResult>) {
                progressBarSendExam.hide()
                if (response.code == 0) {
                    response.result?.questions?.let { showAllQuestion(it) }
                    // The !! throws if the result has no question list.
                    numberOfQuestions = response.result?.questions?.size!!
                    sectionList = response.result!!.examSectionList
                    lessonList = response.result!!.examLessonList
                    // Example: 40 questions whose priorities run 1 to 40 give last = 40. An empty
                    // list makes get(-1) throw.
                    last = response.result?.questions?.get(response.result?.questions!!.size - 1)?.priority

                    response.result!!.examSectionList?.let {
                        initFilterSectionNew(
                            it,
                            response.result!!.examLessonList
                        )
                    }
                    tv_count_question.text = " تعداد سوالات : " + last
                    shiri()
                } else {
                    this@ExamNewDetailsActivity.toast(response.message)
                }
            }

            override fun onError(e: Throwable) {
                progressBarSendExam.hide()
                this@ExamNewDetailsActivity.toast(
                    "اشکال در برقراری ارتباط با سرور"
                )
            }
        })

    }

    /**
     * Next moves one page forward after a 200 ms delay while currentItem is below endQ; Previous
     * moves back only while startQ <= currentItem < endQ. Example: with startQ 11 and endQ 20,
     * Next works from index 0 to 19, and Previous from 11 to 19.
     */
    private fun setupViewPager() {
        tv_count_question.text = " تعداد سوالات : " + last
        buttonNextQuestion.setOnClickListener {
            if (viewPagerExam.currentItem < endQ!!)
                Handler().postDelayed({
                    viewPagerExam.currentItem = viewPagerExam.currentItem + 1
                }, 200)
        }

        buttonPreviousQuestion.setOnClickListener {
            if (viewPagerExam.currentItem < endQ!!) {
                if (viewPagerExam.currentItem >= startQ!!) {
                    Handler().postDelayed({
                        viewPagerExam.currentItem = viewPagerExam.currentItem - 1
                    }, 200)
                }
            }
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
                positionQuestion = position.toString()
            }
        })

    }


    /**
     * Appends one page per question and binds the pager to courseList, so the page order matches
     * the server's question order.
     */
    private fun showAllQuestion(questions: ArrayList<ExamNewDetailsResult.Questions>) {
        for (question in questions) {
            courseList.add(TypeQuestionNew(question, this))
        }
        ViewPagerDataItemAdapter.initializeViewPager(viewPagerExam, courseList)
    }

    /**
     * Wires the navigation buttons, then sets offscreenPageLimit to the question count so the
     * ViewPager keeps every page alive instead of destroying those off screen.
     */
    fun shiri() {


        setupViewPager()
        viewPagerExam.offscreenPageLimit = numberOfQuestions
    }

    /**
     * Keeps the lessons whose startQuestion lies inside the section range, both ends inclusive.
     * Example: a section 11..20 with lessons starting at 1, 11, 16 and 21 keeps the lessons at 11
     * and 16. A null list throws at the !!.
     */
    private fun initFilterLesson(
        examLessonList: ArrayList<ExamLessonList>?,
        startQuestionFirst: Int,
        endQuestion: Int
    ) {
        val listFilterLesson = ArrayList<ExamLessonList>()
        examLessonList!!.forEach {
            if (it.startQuestion!! >= startQuestionFirst && it.startQuestion!! <= endQuestion) {
                listFilterLesson.add(it)
            }
        }
        val adapter = object : ArrayAdapter<ExamNewDetailsResult.ExamLessonList>(
            this,
            R.layout.simple_spinner_item_new,
            listFilterLesson
        ) {

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup?
            ): View {
                // Passing null instead of convertView inflates a fresh row each time, so a tick
                // drawable set on one row is never carried over to another recycled row.
                val v =
                    super.getDropDownView(
                        position,
                        null,
                        parent
                    ) as TextView

                v.text = getItem(position)?.sectionName

                if (position == positionFilterLesson) {
                    v.setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.ic_tick),
                        null,
                        null,
                        null
                    )
                }
                return v
            }

            // The closed spinner's text is blanked here; onItemSelected writes the lesson name
            // onto the selected view instead.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val views = super.getView(position, convertView, parent) as TextView
                views.text = ""
                return views
            }
        }
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_new)

        spinner_lesson?.adapter = adapter

        spinner_lesson?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Recorded so the drop-down ticks this row the next time it opens. Example: a
                // lesson whose startQuestion is 16 moves the pager to index 15.
                positionFilterLesson = position

                (selectedItemView as AppCompatTextView?)?.text =
                    (parentView.adapter.getItem(position) as ExamNewDetailsResult.ExamLessonList).sectionName
                // The first selection after the adapter is set jumps to page startQuestion - 1.
                // Every later selection uses startQuestion - 1 as the page index as well.
                if (go) {
                    viewPagerExam.setCurrentItem(
                        (parentView.adapter.getItem(positionFilterLesson) as ExamNewDetailsResult.ExamLessonList).startQuestion!! - 1
                    )
                    go = false
                } else {
                    viewPagerExam.setCurrentItem(
                        (parentView.adapter.getItem(positionFilterLesson) as ExamNewDetailsResult.ExamLessonList).startQuestion!! - 1
                    )
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        })

    }


    /**
     * Builds the section spinner. It is called once after the details arrive and again from
     * finishTime after each non-final timeout. Setting a new adapter lets the spinner report a
     * selection again, and the listener then works from positionFilterSection rather than from the
     * reported position whenever goNew is set.
     */
    private fun initFilterSectionNew(
        examSectionList: ArrayList<ExamSectionList>?,
        examLessonList: ArrayList<ExamLessonList>?
    ) {

        val adapter = object : ArrayAdapter<ExamNewDetailsResult.ExamSectionList>(
            this,
            R.layout.simple_spinner_item_new,
            examSectionList!!
        ) {

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup?
            ): View {
                // convertView is again replaced by null, so every drop-down row is inflated fresh.
                val v =
                    super.getDropDownView(
                        position,
                        null,
                        parent
                    ) as TextView

                v.text = getItem(position)?.sectionName

                return v
            }

            // Blank closed view; the listener writes name, or the new section's name, onto it.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val views = super.getView(position, convertView, parent) as TextView
                views.text = ""
                return views
            }
        }

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_new)

        spinner_section?.adapter = adapter

        spinner_section?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {

                // With more than one section, goNew (set when a timer ends) makes the spinner take
                // the entry after the section that just ended, and sets finish once that is the
                // last section so that its timeout submits the exam.
                if (examSectionList!!.size > 1){
                    // once a section's time has run out, move on to the next section
                    if (goNew){
                        // Example with three sections: when section 0 times out,
                        // positionFilterSection becomes 1 and finish = 1 >= 2 is false. The next
                        // timeout gives 2 and finish true, so that section's end submits the exam.
                        if (mTimeLeftInMills == 0L) positionFilterSection = positionFilterSection + 1
                        finish = positionFilterSection >= examSectionList!!.size - 1
                    }else{
                        // Before any timeout, a pick only takes effect while no section is
                        // running.
                        if (mTimeLeftInMills == 0L) positionFilterSection = position
                    }
                    var positionRecyclerSection =
                        (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).startQuestion!!
                    (selectedItemView as AppCompatTextView).text = name
                    if (mTimeLeftInMills == 0L) {
                        name =
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).sectionName!!
                        (selectedItemView as AppCompatTextView).text =
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).sectionName
                        // These bounds limit the next and previous buttons for the new section.
                        startQ = (parentView.adapter.getItem(
                            positionFilterSection
                        ) as ExamNewDetailsResult.ExamSectionList).startQuestion!!
                        endQ = (parentView.adapter.getItem(
                            positionFilterSection
                        ) as ExamNewDetailsResult.ExamSectionList).endQuestion!!

                        var startQuestionFirst =
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).startQuestion
                        var endQuestion =
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).endQuestion
                        // The lesson spinner is rebuilt, so it only lists the lessons that start
                        // inside the new section.
                        initFilterLesson(examLessonList, startQuestionFirst!!, endQuestion!!)

                        // sectionDuration is in minutes; startTime converts it to milliseconds.
                        startTime(
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).sectionDuration!!
                        )
                    }
                }else{
                    // A single section is also the last one, so finish is set at once.
                    // positionFilterSection is never changed in this branch, so the entry it
                    // points to is always used whatever the user picks.
                    finish = true
                    var positionRecyclerSection =
                        (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).startQuestion!!
                    (selectedItemView as AppCompatTextView).text = name
                    if (mTimeLeftInMills == 0L) {
                        name =
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).sectionName!!
                        (selectedItemView as AppCompatTextView).text =
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).sectionName
                        startQ = (parentView.adapter.getItem(
                            positionFilterSection
                        ) as ExamNewDetailsResult.ExamSectionList).startQuestion!!
                        endQ = (parentView.adapter.getItem(
                            positionFilterSection
                        ) as ExamNewDetailsResult.ExamSectionList).endQuestion!!

                        var startQuestionFirst =
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).startQuestion
                        var endQuestion =
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).endQuestion
                        initFilterLesson(examLessonList, startQuestionFirst!!, endQuestion!!)

                        startTime(
                            (parentView.adapter.getItem(positionFilterSection) as ExamNewDetailsResult.ExamSectionList).sectionDuration!!
                        )
                    }
                }



            }

            override fun onNothingSelected(parentView: AdapterView<*>) {

            }
        })
    }

    /**
     * Example: a duration of 30 gives 1,800,000 ms. The timer ticks every second to refresh the
     * label. onFinish marks the timer stopped, sets goNew and opens the timeout dialog.
     */
    private fun startTime(duration: Int) {
        mTimeLeftInMills = (duration * 60000).toLong()
        mCuntDownTimer = object : CountDownTimer(mTimeLeftInMills, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mTimeLeftInMills = millisUntilFinished
                updateCountDownText()
            }

            override fun onFinish() {
                mTimerRunning = false
                goNew = true
                finishTime()
            }
        }.start()
        mTimerRunning = true
        // The start/pause button is given its running-state label; it has no click handler here.
        btnStartPause.text = "توقف"
    }

    /**
     * Example: 754,000 ms gives 754 s, which is 12 minutes and 34 seconds, shown as "12:34".
     */
    private fun updateCountDownText() {
        val minutes = (mTimeLeftInMills / 1000 / 60).toInt()
        val seconds = (mTimeLeftInMills / 1000 % 60).toInt()
        val counttime: String = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        tvCountDown.text = counttime

    }

    /**
     * Shows a dialog the user cannot cancel. If finish is false, its text and button are changed
     * and OK dismisses it, zeroes the time left so the section gate opens, and rebuilds the
     * section spinner, whose callback advances to the next section and starts its timer. If finish
     * is true, OK submits and passes this dialog so its progress view is used.
     */
    private fun finishTime() {
        val mb = AlertDialog.Builder(this)
        dialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_finish_dialog, null, false)
        mb.setView(dialogView)
        alertDialog = mb.create()
        alertDialog?.setCancelable(false)
        if (!finish) {
            dialogView?.findViewById<AppCompatTextView>(R.id.tv_content)?.text =
                "پیش به سوی آزمون بعدی"
            dialogView?.findViewById<AppCompatButton>(R.id.btn_ok)?.text = "باشه"
        }

        dialogView?.findViewById<AppCompatButton>(R.id.btn_ok)?.setOnClickListener {
            if (finish) {
                setValueResultExam(dialogView)
            } else {
                alertDialog?.dismiss()
                mTimeLeftInMills = 0
                sectionList?.let { it1 -> initFilterSectionNew(it1, lessonList) }
            }
        }

        alertDialog?.show()
    }

    /**
     * Builds one ExamIdBody per page, in courseList order. When a page's isTrue is an empty
     * string, selectedNumber is sent as "0" instead of the page's own selection. The question
     * number is the question's priority.
     */
    private fun setValueResultExam(dialogView: View?) {
        listQuestionIdBody.clear()
        resultExamBody.cultureId = "1065"
        resultExamBody.token = Utils.getToken(this)
        resultExamBody.examId = model?.id
        courseList.forEach {
            val listQuestionIdBodyNew = ExamIdBody()
            listQuestionIdBodyNew.questionId = it.questionId()
            listQuestionIdBodyNew.isTrue = it.isTrueQuestion
            if (listQuestionIdBodyNew.isTrue == "") {
                listQuestionIdBodyNew.selectedNumber = "0"
            } else {
                listQuestionIdBodyNew.selectedNumber = it.selectedNumber
            }
            listQuestionIdBodyNew.questionNumber = it.model.priority.toString()
            listQuestionIdBodyNew.courseId = it.model.courseId
            listQuestionIdBody.add(listQuestionIdBodyNew)
        }
        resultExamBody.examResultObjectList = listQuestionIdBody
        sendExamToServer(dialogView)
    }

    /**
     * Builds the same body as setValueResultExam but sends it through sendExamToServerV2, which
     * drives the confirmation dialog's progress view.
     */
    private fun setValueResultExamV2() {
        listQuestionIdBody.clear()
        resultExamBody.cultureId = "1065"
        resultExamBody.token = Utils.getToken(this)
        resultExamBody.examId = model?.id
        courseList.forEach {
            val listQuestionIdBodyNew = ExamIdBody()
            listQuestionIdBodyNew.questionId = it.questionId()
            listQuestionIdBodyNew.isTrue = it.isTrueQuestion
            if (listQuestionIdBodyNew.isTrue == "") {
                listQuestionIdBodyNew.selectedNumber = "0"
            } else {
                listQuestionIdBodyNew.selectedNumber = it.selectedNumber
            }
            listQuestionIdBodyNew.questionNumber = it.model.priority.toString()
            listQuestionIdBodyNew.courseId = it.model.courseId
            listQuestionIdBody.add(listQuestionIdBodyNew)
        }
        resultExamBody.examResultObjectList = listQuestionIdBody
        sendExamToServerV2()
    }

    /**
     * Shows the finish dialog's progress view during the request. Any response dismisses the
     * dialog, even a failed one. On code 0 it closes this screen, finishes the ExamMainActivity
     * instance held in its static field and starts a new one. On a transport error the dialog
     * stays open, so OK can be pressed again.
     */
    private fun sendExamToServer(dialogView: View?) {
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram).show()

        ServiceHelper.sendExamNew(resultExamBody, object : Observer<MyResponse<SaveExamResult>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(response: MyResponse<SaveExamResult>) {
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram).hide()
                alertDialog?.dismiss()
                if (response.code == 0) {
                    this@ExamNewDetailsActivity.toast(response.message)
                    // This screen is closed before ExamMainActivity is restarted, so the exam
                    // screen is not left on the back stack.
                    onBackPressed()
                    ExamMainActivity.examMainActivity?.finish()
                    val intent = Intent(this@ExamNewDetailsActivity, ExamMainActivity::class.java)
                    startActivity(intent)
                } else {
                    this@ExamNewDetailsActivity.toast(response.message)
                }
            }

            override fun onError(e: Throwable) {
                dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram).hide()
                this@ExamNewDetailsActivity.toast("اشکال در برقراری ارتباط با سرور ")
            }
        })
    }

    /**
     * Same flow as sendExamToServer, but it uses the progress view of the confirmation dialog held
     * in dialogSendExam.
     */
    private fun sendExamToServerV2() {
        dialogSendExam?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogSendExam).show()

        ServiceHelper.sendExamNew(resultExamBody, object : Observer<MyResponse<SaveExamResult>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(response: MyResponse<SaveExamResult>) {
                dialogSendExam?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogSendExam)
                    .hide()
                alertDialog?.dismiss()
                if (response.code == 0) {
                    this@ExamNewDetailsActivity.toast(response.message)
                    onBackPressed()
                    ExamMainActivity.examMainActivity?.finish()
                    val intent = Intent(this@ExamNewDetailsActivity, ExamMainActivity::class.java)
                    startActivity(intent)
                } else {
                    this@ExamNewDetailsActivity.toast(response.message)
                }
            }

            override fun onError(e: Throwable) {
                dialogSendExam?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogSendExam)
                    .hide()
                this@ExamNewDetailsActivity.toast("اشکال در برقراری ارتباط با سرور ")
            }
        })
    }


    /**
     * Confirmation dialog built on the delete-file layout. It replaces alertDialog, so the later
     * dismiss in sendExamToServerV2 closes this dialog. Yes cancels the timer first, so a timeout
     * cannot open the finish dialog while the send is in flight, then submits. No only dismisses,
     * and the timer keeps running.
     */
    private fun showAlertSendExam() {
        val builder = AlertDialog.Builder(this)
        dialogSendExam =
            LayoutInflater.from(this).inflate(R.layout.dialog_delete_file, null, false)

        builder.setView(dialogSendExam)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogSendExam!!.findViewById<AppCompatTextView>(R.id.tvTitleDelete).text = "پایان آزمون"
        dialogSendExam!!.findViewById<AppCompatTextView>(R.id.tvAlertMessage).text =
            "آیا به پایان آزمون اطمینان دارید؟"

        dialogSendExam!!.findViewById<AppCompatTextView>(R.id.btnDeleteYes).setOnClickListener {
            mCuntDownTimer?.cancel()
            setValueResultExamV2()
        }

        dialogSendExam!!.findViewById<AppCompatTextView>(R.id.btnDeleteNo).setOnClickListener {
            alertDialog!!.dismiss()
        }
        alertDialog!!.show()
    }
}
