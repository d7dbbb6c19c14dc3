/*
 * Shows the days in a chosen date range, each with its planned activities for one master id, and
 * lets the user add a new activity to a chosen day. On start, the range defaults to today through
 * tomorrow and checkInternet loads the days into ticketAdapter. Tapping a day fills
 * itemDateAdapter with that day's activities. The add button opens a dialog in which a course is
 * picked through CourseFromActivity, whose result is kept in ProgramConsultantActivity's static
 * courseId and courseName. Confirming sends a CreateWorkBody and reloads the range. The date
 * buttons share isSelect, startDate and endDate with the picker callback, and the dialog callbacks
 * act on whatever dialogView currently holds.
 */
package com.rentevel.studentayandesazan.solution

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.alirezaafkar.sundatepicker.DatePicker
import com.alirezaafkar.sundatepicker.interfaces.DateSetListener
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CreateWorkBody
import com.rentevel.studentayandesazan.model.body.WorkFolderBody
import com.rentevel.studentayandesazan.model.result.WorkFolderResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.activity.CourseFromActivity
import com.rentevel.studentayandesazan.ui.activity.ProgramConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.WorkFoldersActivity
import com.rentevel.studentayandesazan.util.MainDialog
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_work_folders.*
import java.util.Calendar

class SolutionActivity : BaseActivity.MotherActivity(), DateSetListener {
    /**
     * Records which button opened the picker, 1 for the from date and 2 for the to date;
     * dialogCalendar and onDateSet both branch on it, so it has to be set before dialogCalendar is
     * called.
     */
    var isSelect: Int? = null
    /**
     * Holds the days returned for the current range; its selected item supplies the date and day
     * id for a new activity.
     */
    val ticketAdapter = DateAdapter()
    /**
     * Replaced, along with dialogView, each time the create dialog opens, so callbacks and
     * validators always act on the most recently built dialog.
     */
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null
    /**
     * Read from the launching intent and sent with both the range query and the create request.
     */
    var masterId: String? = null
    private lateinit var persianCalendarEnter: PersianCalendar
    /**
     * Kept as year/month/day separated by slashes with no zero padding; dialogCalendar splits
     * startDate on "/" to bound the end picker.
     */
    private var startDate = ""
    private var endDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_folders)
        masterId = intent.getStringExtra("ModelWorkFolder")

        initRVNNew()
        initRVNNewNew()
        // Must be assigned before the default-date calls below, which read this lateinit field.
        persianCalendarEnter = PersianCalendar(System.currentTimeMillis())


        btnFromDate.text = startDateDefault()
        btnToDate.text = endDateDefault()

        startDate = startDateDefault()
        endDate = endDateDefault()

        btnFromDate.setOnClickListener {
            isSelect = 1
            dialogCalendar()
        }

        btnToDate.setOnClickListener {
            isSelect = 2
            dialogCalendar()
        }

        btnAddProgram.setOnClickListener {
            // A checkedPosition of -1 means no day is chosen, so a toast asks the user to choose
            // one instead of opening the dialog.
            if (ticketAdapter.checkedPosition == -1) {
                this@SolutionActivity.toast("یک روز را برای ایجاد برنامه انتخاب کنید")
            } else {
                // Clears the shared course fields so a choice left from an earlier dialog cannot
                // pass validationLesson.
                ProgramConsultantActivity.courseId = ""
                ProgramConsultantActivity.courseName = ""
                createWorkFolderDialog()
            }
        }

        btnBackProgram.setOnClickListener {
            onBackPressed()
        }

        // Performs the first load of the default range, or shows the no-internet dialog when
        // offline.
        checkInternet()
    }

    private fun createWorkFolderDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        dialogView = inflater.inflate(R.layout.dialog_create_work, null, false)
        builder.setView(dialogView)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        var params: WindowManager.LayoutParams? = null
        alertDialog?.window?.let {
            params = it.attributes
        }
        // The window attributes are read, widened to fill the screen in both directions and
        // written back, which makes the dialog full screen.
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        alertDialog?.window?.attributes = params
        alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        // Tapping the lesson field opens the course list for request 1381; onActivityResult then
        // writes the chosen name into this field.
        dialogView?.findViewById<AppCompatEditText>(R.id.etLessonName)?.setOnClickListener {
            val intent = Intent(this@SolutionActivity, CourseFromActivity::class.java)
            startActivityForResult(intent, 1381)
        }

        dialogView?.findViewById<AppCompatButton>(R.id.btnOkChangeStatus)?.setOnClickListener {
            // A course id or course name has to be present before the request is sent; otherwise
            // validationLesson shows the error label.
            if (validationLesson()) {
                createWorkFolder()
            }
        }
        alertDialog?.show()
    }

    private fun createWorkFolder() {
        // A day is required here; the add button only opens this dialog when checkedPosition is
        // not -1. An empty day id is sent as an empty string.
        val ticketType = ticketAdapter.getSelected()!!
        var itemId = ""
        itemId = if (ticketType.id!!.isEmpty()) {
            ""
        } else {
            ticketType.id!!
        }
        val body = CreateWorkBody()
        body.filePath = ""
        body.courseId = ProgramConsultantActivity.courseId
        body.lessonName = ProgramConsultantActivity.courseName
        body.date = ticketType.datePersian
        body.deyId = itemId
        body.masterId = masterId
        body.deleted = false
        body.token = Utils.getToken(this)
        body.activityId = ""
        body.description = ""

        // The progress view stays visible until onNext or onError hides it.
        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)
            ?.let { it.show() }

        ServiceHelper.createWork(
            body,
            object : Observer<MyResponse<WorkFolderResult.DailyActivityList>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(value: MyResponse<WorkFolderResult.DailyActivityList>) {
                    dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)
                        ?.let { it.hide() }
                    // A code of 0 means success. Any other code only shows the server message and
                    // leaves the dialog open, so the user can retry.
                    when (value.code) {
                        0 -> {
                            alertDialog?.dismiss()
                            this@SolutionActivity.toast(value.message)
                            value.result?.let {
                                // The new activity is added to the visible activity list right
                                // away, before the day list reloads.
                                itemDateAdapter.addItemFake(it)
                            }
                            // checkInternet clears the day list, fetches the range again and
                            // dismisses the dialog.
                            checkInternet()
                            // Stores the server's dayId on the selected day, so later creates for
                            // that day send it as deyId.
                            ticketAdapter.getSelected()?.id = value.result!!.dayId
                        }
                        else -> {
                            this@SolutionActivity.toast(value.message)
                        }
                    }
                }

                override fun onError(exception: Throwable) {
                    dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)
                        ?.let { it.hide() }
                    this@SolutionActivity.toast("خطا در برقرای ارتباط با سرور")
                }

                override fun onComplete() {}
            })
    }

    val itemDateAdapter = ItemDateAdapter()
    private fun initRVNNew() {
        recyclerCounselingDateProgram.adapter = ticketAdapter

        // Each day tap replaces the activity list; a day with a null or empty activity list shows
        // the no-program label instead.
        ticketAdapter.adapterOnClick = {
            if (it.dailyActivityList != null && it.dailyActivityList!!.isNotEmpty()) {
                tvNoProgram.hide()
                // The activity list is emptied and then filled with the clicked day's activities.
                itemDateAdapter.clear()
                if (itemDateAdapter.ticketListFake.isEmpty()) {
                    val listActivity = it.dailyActivityList!!
                    itemDateAdapter.addItemsFake(listActivity)
                }
            } else {
                itemDateAdapter.clear()
                tvNoProgram.show()
            }
        }
    }

    private fun initRVNNewNew() {
        recycler.adapter = itemDateAdapter
    }

    private fun checkInternet() {
        if (Utils.isNetworkAvailable(this)) {
            // The day list is cleared before fetching because getWorkFolderDate appends results
            // through addItemsFake. When offline, the current list stays as it is.
            ticketAdapter.clear()
            getWorkFolderDate()
            alertDialog?.dismiss()
        } else {
            MainDialog(this).showDialogNoInternet()
        }
    }

    /**
     * Queries the days between startDate and endDate for masterId. Results are appended to
     * ticketAdapter, non-zero codes change nothing, and network errors show a long toast.
     */
    private fun getWorkFolderDate() {
        val body = WorkFolderBody()
        body.token = Utils.getToken(this@SolutionActivity)
        body.masterId = masterId
        body.startDate = startDate
        body.endDate = endDate

        ServiceHelper.getWorkFolders(
            body,
            object : Observer<MyResponse<WorkFolderResult>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(value: MyResponse<WorkFolderResult>) {
                    when (value.code) {
                        0 -> {
                            value.result?.let {
                                // A null day list leaves the adapter as it is.
                                if (it.dailyObjecttList != null) {
                                    ticketAdapter.addItemsFake(it.dailyObjecttList!!)
                                }
                            }
                            value.result?.reportUrl
                        }
                    }
                }

                override fun onError(exception: Throwable) {
                    Toast.makeText(
                        this@SolutionActivity,
                        "اشکال در برقراری ارتباط با سرور",
                        Toast.LENGTH_LONG
                    ).show()
                }

                override fun onComplete() {}
            })
    }

    private fun dialogCalendar() {
        // The from picker has no lower bound; the to picker cannot go earlier than the current
        // start date. Builder ids 1 and 2 match the two branches.
        if (isSelect != null && isSelect == 1) {
            val datePickerDialog = DatePicker.Builder()
                .id(1)
                .build(this)
            datePickerDialog.show(supportFragmentManager, "cal1")
        } else if (isSelect != null && isSelect == 2) {
            val dataRandom = startDate
            // Parses "y/m/d" into three integers; trim removes any spaces around the parts.
            val split = dataRandom.split("/")
            val year: Int = split[0].trim().toInt()
            val month: Int = split[1].trim().toInt()
            val day: Int = split[2].trim().toInt()
            val dialog = DatePicker.Builder()
                .id(2)
                .minDate(year, month, day)
                .build(this)
            dialog.show(supportFragmentManager, "cal2")
        }
    }

    private fun validationLesson(): Boolean {
        val onValidationLessonName: Boolean =
            ProgramConsultantActivity.courseName.isNotEmpty() || ProgramConsultantActivity.courseId.isNotEmpty()
        if (!onValidationLessonName) {
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorLessonName)?.visibility =
                View.VISIBLE
        } else {
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorLessonName)?.visibility =
                View.GONE
        }
        return onValidationLessonName
    }

    private fun validationDescription(): Boolean {
        val onValidationDescription: Boolean =
            (dialogView?.findViewById<AppCompatEditText>(R.id.etDescription)?.text.toString().isNotEmpty())
        if (!onValidationDescription) {
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorDescription)?.visibility =
                View.VISIBLE
        } else {
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorDescription)?.visibility =
                View.GONE
        }
        return onValidationDescription
    }

    /**
     * Builds today's Persian date as "year/month/day" without padding. One is added to the month
     * because persianMonth counts from zero, so a persianMonth of 0 appears as month 1.
     */
    private fun startDateDefault(): String {
        var data = ""
        data =
            data + "" +
                    "" + persianCalendarEnter.persianYear + "/" +
                    "" + (persianCalendarEnter.persianMonth + 1) + "/" +
                    "" + persianCalendarEnter.persianDay + ""
        return data
    }

    private fun endDateDefault(): String {
        var data = ""
        // 3600000 * 24 is 86,400,000 ms, which is one day and fits in an Int before being added to
        // the Long. The default end is therefore the day after today.
        val dI: Long = persianCalendarEnter.timeInMillis + (3600000 * 24)
        val day = PersianCalendar(dI)
        data =
            data + "" +
                    "" + day.persianYear + "/" +
                    "" + (day.persianMonth + 1) + "/" +
                    "" + day.persianDay + ""
        return data
    }

    /**
     * isSelect decides which bound this date replaces; the label and the stored string are kept in
     * the same unpadded format.
     */
    override fun onDateSet(id: Int, calendar: Calendar?, day: Int, month: Int, year: Int) {
        if (isSelect != null && isSelect == 1) {
            startDate = "$year/$month/$day"
            btnFromDate.text = "$year/$month/$day"
            // Changing the start date reloads only when an end date is set; changing the end date
            // always clears and reloads.
            if (endDate.isNotEmpty()) {
                ticketAdapter.clear()
                getWorkFolderDate()
            }
        } else if (isSelect != null && isSelect == 2) {
            endDate = "$year/$month/$day"
            btnToDate.text = "$year/$month/$day"
            ticketAdapter.clear()
            getWorkFolderDate()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1380 reloads the range on success. Request 1381 stores the picked course in
        // ProgramConsultantActivity's static fields, which validationLesson and createWorkFolder
        // read, and shows its name in the dialog.
        when (requestCode) {
            1380 -> {
                if (resultCode == Activity.RESULT_OK) {
                    getWorkFolderDate()
                }
            }
            1381 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The non-null assertions throw if the result intent lacks either extra.
                    ProgramConsultantActivity.courseName = data.getStringExtra("courseName")!!
                    ProgramConsultantActivity.courseId = data.getStringExtra("courseId")!!
                    dialogView?.findViewById<AppCompatEditText>(R.id.etLessonName)
                        ?.setText(ProgramConsultantActivity.courseName)
                }
            }
        }
    }
}
