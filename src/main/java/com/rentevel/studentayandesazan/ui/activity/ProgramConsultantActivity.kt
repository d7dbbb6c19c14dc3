/*
 * Shows a consultant's counseling program for a date range. Days between startDate and endDate are
 * loaded from the server into a horizontal list. The user can move either end of the range with
 * Persian date pickers, add a program item to the selected day, open a report and submit a rating.
 * onCreate reads teacherId, requestId and finishTime from the intent, sets a default range from
 * today to tomorrow and loads it. The create dialog's view, the selected day wrapper and the
 * course chosen in CourseFromActivity are held in fields, so onActivityResult, the validators and
 * createScheduleManipulate all work on the same state. Server calls go through ServiceHelper with
 * RxJava observers whose callbacks update the views directly.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.alirezaafkar.sundatepicker.DatePicker
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CounselingProgramBody
import com.rentevel.studentayandesazan.model.body.SetRateBody
import com.rentevel.studentayandesazan.model.result.CounselingProgramResult
import com.rentevel.studentayandesazan.model.result.UpdateTokenResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.type.consultant_program.TypeConsultantDateProgram
import com.rentevel.studentayandesazan.ui.type.consultant_program.TypeConsultantProgram
import com.rentevel.studentayandesazan.util.MainDialog
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

import java.util.Calendar

/**
 * Implements DateSetListener so both date pickers opened by dialogCalendar report back to
 * onDateSet on this activity.
 */
class ProgramConsultantActivity : BaseActivity.MotherActivity(), DateSetListener {
    /**
     * Left empty because this screen drives its own progress views (progress_consultant and the
     * dialogs' progress layouts) by id.
     */
    override fun showProgressBar() {}

    override fun hideProgressBar() {}

    private var alertDialog: AlertDialog? = null
    /**
     * Holds the view of the most recently opened create-program dialog, so onActivityResult can
     * write the chosen course into it and the validators can read its fields.
     */
    private var dialogView: View? = null
    /**
     * Must be set in onCreate before startDateDefault or endDateDefault run, because both read it
     * and it is lateinit.
     */
    private lateinit var persianCalendarEnter: PersianCalendar


    /**
     * Shared list of day wrappers that backs the horizontal list; each wrapper also receives this
     * list. getDateProgram only appends, so callers clear it before a reload.
     */
    val listDate = ArrayList<TypeConsultantDateProgram>()

    /**
     * Dates kept as year/month/day strings without zero padding; they are sent as-is in the
     * program request and startDate is parsed back for the end picker's minimum date.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * 1 means the start-date picker is open and 2 means the end-date picker; onDateSet branches on
     * this value rather than on the picker id.
     */
    var isSelect: Int? = null
    var typeConsultantProgram: TypeConsultantProgram? = null
    /**
     * This class only reads this field. While it is null, or its noSelected is not true, adding a
     * program is refused with a toast.
     */
    var typeConsultantDateProgram: TypeConsultantDateProgram? = null
    /**
     * Stays empty until the first successful load; the report button passes whatever value it
     * holds at the moment of the click.
     */
    private var urlReport = ""
    /**
     * Kept so a new load and onDestroy can dispose the previous subscription.
     */
    private var programDisposable: Disposable? = null
    var teacherId: String? = null
    var requestId: String? = null
    var finishTime: String? = null

    companion object {
        /**
         * Stored in the companion, so the values are shared by all instances. They are reset to
         * empty before each create dialog, so validationLesson fails until a course comes back
         * through request code 1371.
         */
        var courseId = ""
        var courseName = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_program_consultant)
        // finishTime must be present, because dialogCalendar and endDateDefault both assert it is
        // non-null and split it on "/".
        teacherId = intent?.getStringExtra("teacherId")
        requestId = intent?.getStringExtra("requestId")
        finishTime = intent?.getStringExtra("finishTime")
        // Clearing here keeps the first getDateProgram call from appending to days left over in
        // the list.
        listDate.clear()
        persianCalendarEnter = PersianCalendar(System.currentTimeMillis())

        findViewById<AppCompatTextView>(R.id.btnFromDate).setText(startDateDefault())
        findViewById<AppCompatTextView>(R.id.btnToDate).setText(endDateDefault())

        startDate = startDateDefault()
        endDate = endDateDefault()
        // Loads the default range right away, so the list is filled before the user touches either
        // date button.
        getDateProgram()

        findViewById<AppCompatTextView>(R.id.btnFromDate).setOnClickListener {
            isSelect = 1
            dialogCalendar()
        }
        findViewById<AppCompatTextView>(R.id.btnToDate).setOnClickListener {
            isSelect = 2
            dialogCalendar()
        }
        findViewById<AppCompatImageButton>(R.id.btnBackProgram).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.btnReport).setOnClickListener {
            val intent = Intent(this, ReportProgramActivity::class.java)
            intent.putExtra("urlReport", urlReport)
            startActivity(intent)
        }

        findViewById<AppCompatImageView>(R.id.btnRate).setOnClickListener {
            initDialogRate()
        }

        findViewById<LinearLayoutCompat>(R.id.btnAddProgram).setOnClickListener {
            // A program can only be added once a day wrapper is set and reports noSelected as
            // true; otherwise a Persian-language toast is shown.
            if (typeConsultantDateProgram?.noSelected == true) {
                // Clearing the shared course fields makes the new dialog start with no course, so
                // validationLesson shows its error until one is picked.
                courseId = ""
                courseName = ""
                createProgramDialog()
            } else {
                toast("یک روز را برای ایجاد برنامه انتخاب کنید")
            }
        }

    }

    private fun dialogCalendar() {
        // Fails early when finishTime is not a year/month/day date.
        val list = finishTime!!.split("/")
        list[0].toInt()
        list[1].toInt()
        list[2].toInt()


        // The start picker has no lower bound. The end picker is bounded below by the current
        // startDate, so the chosen end can never fall before the start.
        when (isSelect) {
            1 -> {
                DatePicker.Builder()
                    .id(1)
                    .build(this).show(supportFragmentManager, "cal1")

            }
            2 -> {
                // startDate is split on "/" and each part is trimmed before toInt, giving year,
                // month and day in that order for minDate.
                val list = startDate.split("/")
                val year1 = list[0].trim().toInt()
                val month1 = list[1].trim().toInt()
                val d1 = list[2].trim().toInt()


                DatePicker.Builder()
                    .id(2)
                    .minDate(year1, month1, d1)
                    .build(this).show(supportFragmentManager, "cal2")

            }
        }
    }

    private fun getDateProgram() {
        // Disposing first means a slow earlier response cannot add its days to the list after a
        // newer request has started.
        programDisposable?.dispose()
        typeConsultantDateProgram?.refresh()
        findViewById<ProgressBar>(R.id.progress_consultant).show()
        val counselingProgramBody = CounselingProgramBody()
        counselingProgramBody.token = Utils.getToken(this)
        counselingProgramBody.userId = teacherId
        counselingProgramBody.startDate = startDate
        counselingProgramBody.endDate = endDate



        ServiceHelper.counselingProgram(counselingProgramBody, object :
            Observer<MyResponse<CounselingProgramResult>> {
            override fun onNext(t: MyResponse<CounselingProgramResult>) {
                findViewById<ProgressBar>(R.id.progress_consultant).hide()
                // Days are added only when code is 0; any other code just hides the progress bar
                // and leaves the list as it was.
                if (t.code == 0) {
                    // Each schedule object is wrapped together with this activity and the shared
                    // listDate, and the horizontal list is then set up again with the whole list.
                    t.result?.scheduleObjectList!!.forEach {
                        listDate.add(TypeConsultantDateProgram(it,this@ProgramConsultantActivity,listDate))
                    }
                    RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView(
                        findViewById<RecyclerView>(R.id.recyclerCounselingDateProgram),
                        listDate
                    )
                    // The report URL is refreshed on every successful load, so it always belongs
                    // to the latest range.
                    urlReport = t.result!!.reportUrl!!

                }
            }

            override fun onError(e: Throwable) {
                findViewById<ProgressBar>(R.id.progress_consultant).hide()
                Toast.makeText(
                    this@ProgramConsultantActivity,
                    "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_LONG
                ).show()

            }

            override fun onComplete() {


            }

            override fun onSubscribe(d: Disposable) {
                // Saving the subscription here is what lets the next getDateProgram call and
                // onDestroy cancel it.
                programDisposable = d
            }

        })
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so no callback can touch this activity's views after it
        // is gone.
        programDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * persianMonth is shifted up by one before formatting, so a persianMonth of 6 is shown as
     * month 7. The result has no zero padding, which matches the strings built in onDateSet.
     */
    private fun startDateDefault() = persianCalendarEnter.persianYear.toString() + "/" +
            (persianCalendarEnter.persianMonth + 1).toString() + "/" +
            persianCalendarEnter.persianDay.toString()

    private fun endDateDefault(): String {
        // Fails early when finishTime is not a year/month/day date.
        val list = finishTime!!.split("/")
        list[0].toInt()
        list[1].toInt()
        list[2].toInt()
        // 86400000 ms is 24 × 60 × 60 × 1000, exactly one day, so the default end is the day after
        // today; at the end of a month the Persian calendar rolls over to day 1 of the next month.
        val date = persianCalendarEnter.timeInMillis + 86400000L
        val persianCalendarExit = PersianCalendar(date)


        return persianCalendarExit.persianYear.toString() + "/" +
                (persianCalendarExit.persianMonth + 1).toString() + "/" +
                persianCalendarExit.persianDay.toString()
    }

    override fun onDateSet(id: Int, calendar: Calendar?, day: Int, month: Int, year: Int) {
        when (isSelect) {

            1 -> {
                // The picked date is written as year/month/day with no padding, the same shape as
                // the defaults, because dialogCalendar later splits it on "/".
                startDate = "$year/$month/$day"
                findViewById<AppCompatTextView>(R.id.btnFromDate).setText("$year/$month/$day")
                // endDate is set in onCreate, so this check normally passes; changing the start
                // then reloads the range after clearing the list.
                if (endDate.isNotEmpty()) {
                    listDate.clear()
                    getDateProgram()
                }
            }
            2 -> {
                // Any change to the end date always clears the list and reloads the range.
                endDate = "$year/$month/$day"
                findViewById<AppCompatTextView>(R.id.btnToDate).setText("$year/$month/$day")
                listDate.clear()
                getDateProgram()


            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A result with code 1370 reloads every day from the server, after clearing the
                // list and refreshing the selected day wrapper.
                1370 -> {
                    listDate.clear()
                    typeConsultantDateProgram?.refresh()
                    getDateProgram()
                }
                1371 -> {
                    // Both extras are asserted non-null, so a result with code 1371 that is
                    // missing either one throws here.
                    courseName = data?.getStringExtra("courseName")!!
                    courseId = data?.getStringExtra("courseId")!!
                    // Writes the course name into the dialog currently open and also passes it to
                    // typeConsultantProgram with the same request code.
                    dialogView?.findViewById<AppCompatEditText>(R.id.etLessonName)?.setText(
                        courseName
                    )
                    typeConsultantProgram?.onTypeResult(courseName, 1371)

                }
            }
        }
    }

    private fun initDialogRate() {
        // rate stays empty until the rating bar reports a change; it then holds the float as text,
        // for example 3.5 becomes "3.5".
        var rate = ""
        val mBuilder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_rate_req, null)
        mBuilder.setView(dialogView)
        val mAlertDialog: AlertDialog = mBuilder.create()
        // The dialog is not cancelable, so it closes only through the later button or a save that
        // returns code 0.
        mAlertDialog.setCancelable(false)

        mAlertDialog.window?.attributes?.windowAnimations = R.style.DialogAnimation

        dialogView?.findViewById<AppCompatRatingBar>(R.id.ratingBar)
            ?.setOnRatingBarChangeListener { _, rating, _ ->

                Log.e("rate", "rating : $rating")
                dialogView.findViewById<AppCompatTextView>(R.id.tvTitleRateReq).text =
                    rating.toString()
                rate = rating.toString()

            }
        dialogView.findViewById<AppCompatButton>(R.id.btnSaveRateReq)
            .setOnClickListener {
                // Saving without a rating shows an inline error label instead of sending anything.
                if (rate.isEmpty()) {
                    dialogView.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).show()
                    dialogView.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).text =
                        "برای ثبت نظرسنجی باید درجه ای را انتخاب نمایید"

                } else {
                    getValueSetRate(dialogView, mAlertDialog, rate)
                    dialogView.findViewById<AppCompatTextView>(R.id.tvTitleErrorRate).hide()
                }
            }
        dialogView.findViewById<AppCompatButton>(R.id.btnLaterRateReq)
            .setOnClickListener {
                mAlertDialog.dismiss()

            }


        mAlertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mAlertDialog.show()


    }

    private fun getValueSetRate(dialogView: View, mAlertDialog: AlertDialog, rate: String) {
        val setRateBody = SetRateBody()
        val description = dialogView.findViewById<AppCompatEditText>(R.id.etDescriptionRateReq)
        // The description is taken as the text of the field, and the body also carries this
        // screen's requestId and the stored token.
        setRateBody.description = "${description.text}"
        setRateBody.rate = rate
        setRateBody.requestId = requestId
        setRateBody.token = Utils.getToken(this)
        setRateRequest(dialogView, setRateBody, mAlertDialog)
    }

    private fun setRateRequest(dialogView: View, setRateBody: SetRateBody, mAlertDialog: AlertDialog) {
        dialogView.findViewById<LinearLayoutCompat>(R.id.progressBarRate).show()
        ServiceHelper.setRate(setRateBody, object : Observer<UpdateTokenResult> {
            override fun onNext(updateTokenResult: UpdateTokenResult) {
                dialogView.findViewById<LinearLayoutCompat>(R.id.progressBarRate).hide()
                // Code 0 shows the server message and closes the dialog. Code 1 shows the message
                // but keeps the dialog open so the user can try again. Any other code only hides
                // the progress view.
                when (updateTokenResult.code) {
                    0 -> {
                        Utils.showToast(this@ProgramConsultantActivity, updateTokenResult.message!!)
                        mAlertDialog.dismiss()
                    }
                    1 -> {
                        Utils.showToast(this@ProgramConsultantActivity, updateTokenResult.message!!)
                    }
                }

            }

            override fun onError(e: Throwable) {
                Utils.showToast(this@ProgramConsultantActivity, "اشکال در برقراری ارتباط با سرور")
                dialogView.findViewById<LinearLayoutCompat>(R.id.progressBarRate).hide()
            }

            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

        })
    }

    private fun createProgramDialog() {

        val mBuilder = AlertDialog.Builder(this@ProgramConsultantActivity)
        // A new view is inflated for each dialog and kept in dialogView, so it replaces any
        // earlier dialog's view in that field.
        dialogView =
            LayoutInflater.from(this@ProgramConsultantActivity).inflate(R.layout.dialog_create_program, null, false)
        mBuilder.setView(dialogView)
        alertDialog = mBuilder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val wmlp = alertDialog?.window?.attributes

        // The width and height are set to MATCH_PARENT on the window attributes, which makes the
        // dialog fill the screen.
        wmlp?.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp?.height = WindowManager.LayoutParams.MATCH_PARENT
        alertDialog?.window?.attributes = wmlp
        alertDialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )



        // Tapping the lesson field opens CourseFromActivity with request code 1371; the chosen
        // course comes back through onActivityResult.
        dialogView?.findViewById<AppCompatEditText>(R.id.etLessonName)?.setOnClickListener {
            startActivityForResult(
                    Intent(
                        this@ProgramConsultantActivity,
                        CourseFromActivity::class.java
                    ), 1371
                )
        }
        dialogView?.findViewById<AppCompatButton>(R.id.btnOkChangeStatus)?.setOnClickListener {



            // The && operator stops at the first failing check, so when study time is empty the
            // lesson and section checks do not run and their error labels keep their earlier
            // state.
            if (validationStudiedTime() && validationLesson() && validationSection()) {
                createScheduleManipulate()
            }


        }
        alertDialog?.show()

    }

    private fun createScheduleManipulate() {
        // The selected day must have a model id; when that id is empty, an empty string is sent as
        // the day id.
        val dayId = typeConsultantDateProgram?.model?.id!!
        val dayId1 = if (dayId.isEmpty()) "" else typeConsultantDateProgram?.model?.id!!
        // The new item's priority is one more than the last item's pri(), so if the last item has
        // priority 3 the new one gets 4. An empty list starts at 1.
        val priority = if (typeConsultantDateProgram?.listPrograms?.size == 0) {
            1
        } else {
            typeConsultantDateProgram?.listPrograms?.last()?.pri()!!.plus(1)
        }


        // Without a network connection no request is sent, and a no-internet dialog is shown
        // instead.
        if (Utils.isNetworkAvailable(this)) {
            val scheduleManipulateBody = Utils.scheduleManipulateBody(
                "${dialogView?.findViewById<AppCompatEditText>(R.id.etNumberOfTest)?.text}",
                "${dialogView?.findViewById<AppCompatEditText>(R.id.etDescription)?.text}",
                "${dialogView?.findViewById<AppCompatEditText>(R.id.etStudyTime)?.text}",
                "${dialogView?.findViewById<AppCompatEditText>(R.id.etSectionName)?.text}",
                courseId,
                courseName,
                false,
                "",
                dayId1,
                Utils.modelToken(this)?.userId,
                typeConsultantDateProgram?.model?.datePersian!!,
                priority,
                this,
                teacherId!!
            )

            dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)
                ?.show()
            ServiceHelper.scheduleManipulateMyProgram(
                scheduleManipulateBody,
                object : Observer<MyResponse<CounselingProgramResult.DetailList>> {
                    override fun onNext(t: MyResponse<CounselingProgramResult.DetailList>) {
                        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)
                            ?.hide()
                        if (t.code == 0) {

                            typeConsultantDateProgram?.insertToListLocal(t.result)
                            this@ProgramConsultantActivity.toast(t.message)
                            alertDialog?.dismiss()
                            // The day id returned by the server is written back to the day's
                            // model, so the next item created for this day sends that id.
                            typeConsultantDateProgram?.model?.id = t.result!!.dayId
                        } else {

                            // When the server rejects the item, its message is shown and the
                            // dialog stays open with the entered values.
                            this@ProgramConsultantActivity.toast(t.message)
                        }

                    }

                    override fun onError(e: Throwable) {
                        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)
                            ?.hide()

                        this@ProgramConsultantActivity.toast("خطا در برقرای ارتباط با سرور")
                    }

                    override fun onComplete() {


                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                })
        } else {
            MainDialog(this).showDialogNoInternet()
        }
    }

    private fun insert() {
        val detailList = CounselingProgramResult.DetailList()
        detailList.lessonName = "${dialogView?.findViewById<AppCompatEditText>(R.id.etLessonName)?.text}"
        detailList.sectionName = "${dialogView?.findViewById<AppCompatEditText>(R.id.etSectionName)?.text}"
        detailList.studyTime =
            "${dialogView?.findViewById<AppCompatEditText>(R.id.etStudyTime)?.text}".toInt()
        detailList.status = 0
        typeConsultantDateProgram?.insertToListLocal(detailList)
        alertDialog?.dismiss()
    }

    private fun validationStudiedTime(): Boolean {
        var result = true
        // An empty study-time field shows its error label and fails the check; otherwise the label
        // is hidden.
        if (dialogView?.findViewById<AppCompatEditText>(R.id.etStudyTime)?.text!!.isEmpty()) {
            result = false
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorStudyTime)?.visibility = View.VISIBLE
        } else {
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorStudyTime)?.visibility = View.GONE
        }
        return result

    }

    private fun validationLesson(): Boolean {
        var result = true
        // The lesson check fails only when both the course name and the course id are empty.
        if (courseName.isEmpty() && courseId.isEmpty()) {
            result = false
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorLessonName)?.visibility = View.VISIBLE
        } else {
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorLessonName)?.visibility = View.GONE
        }
        return result

    }

    private fun validationSection(): Boolean {
        var result = true
        // The section field text is turned into a string before the emptiness check; an empty text
        // shows the section error label.
        if ("${dialogView?.findViewById<AppCompatEditText>(R.id.etSectionName)?.text}".isEmpty()) {
            result = false
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorSectionName)?.visibility = View.VISIBLE
        } else {
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorSectionName)?.visibility = View.GONE
        }
        return result

    }

    private fun seven(): String {
        // The three parts of startDate are parsed only so that a malformed startDate throws; the
        // value returned is built from today's calendar, not from startDate.
        val list = startDate.split("/")
        list[0].trim().toInt()
        list[1].trim().toInt()
        list[2].trim().toInt()

        return persianCalendarEnter.persianYear.toString() + "/" + (persianCalendarEnter.persianMonth + 1).toString() + "/" + persianCalendarEnter.persianDay.toString()
    }

}
