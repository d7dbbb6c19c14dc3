/*
 * Shows one study item from a day's counselling schedule and lets the student start it, pause it,
 * and finish or edit it by sending an update to the server. The day and the item arrive as
 * serialized intent extras, and onCreate uses their status to set labels, colours, which rows are
 * visible and whether the buttons are enabled. The main button opens either a start-time picker or
 * a finish form, and both build a ScheduleManipulateBody for statusUpdate. The fields hour and min
 * are shared by the pickers, the finish form and its validators, and hold the time that is sent. A
 * successful update returns RESULT_OK and closes the screen.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.calririx.rentevel.student.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ScheduleManipulateBody
import com.rentevel.studentayandesazan.model.result.CounselingProgramResult.DetailList
import com.rentevel.studentayandesazan.model.result.CounselingProgramResult.ScheduleObjectList
import com.rentevel.studentayandesazan.model.result.ScheduleManipulateResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.util.MainDialog
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_detail_program_consultant.*
import kotlinx.android.synthetic.main.dialog_pick_number.view.*
import kotlinx.android.synthetic.main.dialog_program_finish.view.*

class DetailProgramConsultantActivity : BaseActivity.MotherActivity() {

    // Root view of the finish form; it stays null until showDialogFinishClass inflates it, so
    // time() and the validators reach its views only through safe calls.
    private var dialogView: View? = null

    // Set in onCreate and read only to build today's date string for the comparison with the day's
    // datePersian.
    private lateinit var persianCalendarEnter: PersianCalendar

    // Holds whichever dialog was created last, since each of the three dialog builders overwrites
    // it; dismissing it closes only that dialog.
    private var alertDialog: AlertDialog? = null
    private var modelDetailProgramConsultant: DetailList? = null
    private var modelDateProgramConsultant: ScheduleObjectList? = null
    // Hour and minute of the recorded start time, split from startTime each time time() runs and
    // used as the lower bound for the finish time.
    private lateinit var fHour: String
    private lateinit var fMin: String
    // Preferences store named "ConsultantProgram", where the int under the same key holds the
    // pause flag that pauseProgram toggles and a successful update resets.
    private var sharedPreferencesHelper: SharedPreferencesHelper? = null

    // Chosen time parts as two-digit strings; empty means no time has been chosen, which makes
    // validationFinishTime fail.
    var strDate: String = ""
    var hour: String = ""
    var min: String = ""

    // Reads both extras, then sets up the view in this order: status-driven buttons and labels,
    // the date header, then the rows for the consultant's plan and the student's report, and
    // finally the click handlers.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_program_consultant)

        // Both extras are cast with a plain as, so a missing extra throws here; later code uses !!
        // on these fields on the assumption that they are set.
        modelDateProgramConsultant = intent.getSerializableExtra("ModelDateProgramConsultant") as ScheduleObjectList
        modelDetailProgramConsultant = intent.getSerializableExtra("ModelDetailProgramConsultant") as DetailList
        sharedPreferencesHelper = SharedPreferencesHelper(this@DetailProgramConsultantActivity, "ConsultantProgram")

        btnBackDetailProgram.setOnClickListener {
            onBackPressed()
        }

        // Taken one second before now; only the Persian year, month and day are read. The month is
        // zero-based, so the check below adds 1 and builds an unpadded string such as 1399/7/5. It
        // must match datePersian exactly.
        persianCalendarEnter = PersianCalendar(System.currentTimeMillis() - 1000)

        if (modelDetailProgramConsultant!!.isSelf!!) {
            tv.text = "برنامه"
        }

        // Only today's program can be started or finished
        if ("${persianCalendarEnter.persianYear}/${persianCalendarEnter.persianMonth +1}/${persianCalendarEnter.persianDay}" == modelDateProgramConsultant!!.datePersian) {
            // Today's item: the main button is enabled and its label and the pause button follow
            // the status (0 not started, 1 running, 2 finished).
            btnStatusChange.isEnabled = true
            btnStatusChange.setBackgroundColor(Color.parseColor("#4CAF50"))
            when (modelDetailProgramConsultant!!.status) {
                0 -> {
                    tvStatus.text = "انجام نشده"
                    tvStatus.setTextColor(Color.parseColor("#f5363f"))
                    tvStatusStudent.text = "انجام نشده"
                    tvStatusStudent.setTextColor(Color.parseColor("#f5363f"))

                    btnStatusChange.show()
                    btnStatusChange.text = "شروع مطالعه"
                    btnPause.hide()
                    llStudent.hide()

                    // Another program of the day is already running
                    if (modelDateProgramConsultant!!.detailList!!.filter { list: DetailList ->
                            list.id != modelDetailProgramConsultant!!.id && list.status != null && list.status == 1
                        }.any()) {
                        // Another item of the same day, with a different id, already has status 1.
                        // For example, if item A is running while item B is opened, B's start
                        // button is greyed out and disabled.
                        btnStatusChange.isEnabled = false
                        btnStatusChange.setBackgroundColor(Color.parseColor("#9E9E9E"))
                        btnStatusChange.text = "یک برنامه در حال اجرا می باشد"
                    }
                }
                1 -> {
                    btnPause.show()
                    tvStatus.text = "در حال انجام"
                    tvStatus.setTextColor(Color.parseColor("#2196F3"))
                    tvStatusStudent.text = "در حال انجام"
                    tvStatusStudent.setTextColor(Color.parseColor("#2196F3"))
                    btnStatusChange.text = "پایان مطالعه"


                    // The student block is shown only once a start time has been recorded for the
                    // running item.
                    if (!modelDetailProgramConsultant?.startTime.isNullOrEmpty()) {
                        llStudent.show()
                    } else {
                        llStudent.hide()
                    }

                    // The pause button's label and colour mirror the stored flag, so a pause
                    // survives leaving and reopening the screen.
                    if (sharedPreferencesHelper?.getInt("ConsultantProgram") == 1) {
                        btnPause.text = "شروع مطالعه"
                        btnPause.setBackgroundResource(R.color.green_500)
                    } else {
                        btnPause.text = "توقف مطالعه"
                        btnPause.setBackgroundResource(R.color.color_consultant)
                    }
                }
                2 -> {
                    btnPause.hide()
                    tvStatus.text = "انجام شده"
                    tvStatus.setTextColor(Color.parseColor("#4CAF50"))

                    tvStatusStudent.text = "انجام شده"
                    tvStatusStudent.setTextColor(Color.parseColor("#4CAF50"))

                    // A finished item keeps the main button enabled; its click opens the finish
                    // form filled with the saved values.
                    btnStatusChange.text = "ویرایش"
                    llStudent.show()
                }
            }
        } else {
            // Not today's item: the pause button is hidden and the main button is greyed out and
            // disabled, so its click handler can never fire.
            btnPause.hide()
            btnStatusChange.isEnabled = false
            btnStatusChange.setBackgroundColor(Color.parseColor("#9E9E9E"))
            when (modelDetailProgramConsultant!!.status) {
                0 -> {
                    tvStatus.text = "انجام نشده"
                    tvStatus.setTextColor(Color.parseColor("#2196F3"))

                    btnStatusChange.text = "شروع مطالعه"
                    llStudent.hide()
                }
                1 -> {
                    tvStatus.text = "در حال انجام"
                    tvStatus.setTextColor(Color.parseColor("#f5363f"))

                    btnStatusChange.text = "پایان مطالعه"
                    if (modelDetailProgramConsultant?.startTime.isNullOrEmpty()) {
                        llStudent.hide()
                    } else {
                        llStudent.show()
                    }
                }
                2 -> {
                    tvStatus.text = "انجام شده"
                    tvStatus.setTextColor(Color.parseColor("#4CAF50"))

                    btnStatusChange.text = "انجام شده"
                    llStudent.show()
                }
            }

            // Replaces whatever label the status branch above set, so every item not dated today
            // shows this single fixed message.
            btnStatusChange.text = "شما فقط قادر هستید برنامه امروز را شروع کنید"
        }

        tvDayName.text = modelDateProgramConsultant?.dayName

        // The day's date is expected as three comma-separated parts, year, month and day. For
        // example, "1399,Mehr,5" shows 5 as the day number and "Mehr , 1399" below it; fewer than
        // three parts throws.
        val arrDate = modelDateProgramConsultant!!.date!!.split(",")
        val year = arrDate[0]
        val month = arrDate[1]
        val day = arrDate[2]
        tvDayNumber.text = day

        tvMonthYear.text = "$month , $year"

        // The study time is followed by a fixed unit word.
        tvStudyTime.text = "${modelDetailProgramConsultant!!.studyTime} دقیقه "
        tvLessonName.text = modelDetailProgramConsultant!!.lessonName

        tvSectionName.text = modelDetailProgramConsultant!!.sectionName

        if (!modelDetailProgramConsultant?.teacherDescription.isNullOrEmpty()) {
            rlDescriptionTeacher.visibility = View.VISIBLE
            tvDescriptionTeacher.text = modelDetailProgramConsultant!!.teacherDescription
        } else {
            rlDescriptionTeacher.hide()
        }

        // The row is hidden only when numberOfTest is exactly 0; a null value keeps it visible and
        // prints the text null. The rows for timeStudied, numberOfTested and correctNumberTest
        // below follow the same rule.
        if (modelDetailProgramConsultant?.numberOfTest == null || modelDetailProgramConsultant?.numberOfTest != 0) {
            rlNumberOfTest.visibility = View.VISIBLE
            tvNumberOfTest.text = modelDetailProgramConsultant!!.numberOfTest.toString()
        } else {
            rlNumberOfTest.hide()
        }

        if (modelDetailProgramConsultant!!.timeStudied == null || modelDetailProgramConsultant!!.timeStudied != 0) {
            rlStudiedTime.show()
            tvStudyTimeStudent.text = modelDetailProgramConsultant!!.timeStudied.toString()
        } else {
            rlStudiedTime.hide()
        }

        if (!modelDetailProgramConsultant!!.startTime.isNullOrEmpty()) {
            tvStartTimeStudent.visibility = View.VISIBLE
            tvStartTimeStudent.text = modelDetailProgramConsultant!!.startTime.toString()
        } else {
            tvStartTimeStudent.hide()
        }

        if (!modelDetailProgramConsultant!!.endTime.isNullOrEmpty()) {
            rlEndTimeStudent.show()
            tvEndTimeStudent.text = modelDetailProgramConsultant!!.endTime.toString()
        } else {
            rlEndTimeStudent.hide()
        }

        if (!modelDetailProgramConsultant?.studentDescription.isNullOrEmpty()) {
            rlDescriptionStudent.show()
            tvDescriptionStudent.text = modelDetailProgramConsultant!!.studentDescription
        } else {
            rlDescriptionStudent.visibility = View.GONE
        }

        if (modelDetailProgramConsultant?.numberOfTested == null || modelDetailProgramConsultant?.numberOfTested != 0) {
            rlNumberOfTestStudent.visibility = View.VISIBLE
            tvNumberOfTestStudent.text = modelDetailProgramConsultant!!.numberOfTested.toString()
        } else {
            rlNumberOfTestStudent.visibility = View.GONE
        }

        if (modelDetailProgramConsultant?.correctNumberTest == null || modelDetailProgramConsultant?.correctNumberTest != 0) {
            rlCorrectNumberOfTestStudent.visibility = View.VISIBLE
            tvCorrectNumberOfTestStudent.text = modelDetailProgramConsultant!!.correctNumberTest.toString()
        } else {
            rlCorrectNumberOfTestStudent.visibility = View.GONE
        }

        // Status 0 opens the start-time picker, which sends status 1; status 1 or 2 opens the
        // finish form, which sends status 2; a null or other status does nothing.
        btnStatusChange.setOnClickListener {
            when (modelDetailProgramConsultant!!.status) {
                0 -> showDialogAddTime(1)
                1 -> showDialogFinishClass(2)
                2 -> showDialogFinishClass(2)
            }
        }
        // Registers the pause toggle; the button itself is shown only for today's running item.
        pauseProgram()
    }

    // Toggles the paused state kept in the preferences
    private fun pauseProgram() {
        // Flips the stored flag between 1 and 0 and swaps the label and colour to match. If the
        // stored value is neither 0 nor 1, the click changes nothing.
        btnPause.setOnClickListener {
            if (sharedPreferencesHelper?.getInt("ConsultantProgram") == 1) {
                btnPause.text = "توقف مطالعه"
                btnPause.setBackgroundResource(R.color.color_consultant)
                sharedPreferencesHelper?.setInt("ConsultantProgram", 0)
            } else if (sharedPreferencesHelper?.getInt("ConsultantProgram") == 0) {
                sharedPreferencesHelper?.setInt("ConsultantProgram", 1)
                btnPause.text = "شروع مطالعه"
                btnPause.setBackgroundResource(R.color.green_500)
            }
        }
    }

    // Bottom-sheet alternative to the main button: item value "1" opens the start-time picker and
    // "2" opens the finish form, with the same statuses the main button uses.
    private fun showStatusChangeMenu() {
        val list: ArrayList<MainDialog.BottomSheetItem> = ArrayList()

        list.add(MainDialog.BottomSheetItem("شروع برنامه", "1"))
        list.add(MainDialog.BottomSheetItem("پایان برنامه", "2"))

        MainDialog(this@DetailProgramConsultantActivity).showBottomSheetDialog(list,
            object : MainDialog.BottomSheetListener {
                override fun select(bottomSheetDialog: BottomSheetDialog, method: MainDialog.BottomSheetItem) {
                    when (method.value) {
                        "1" -> showDialogAddTime(1)
                        "2" -> showDialogFinishClass(2)
                    }
                }

                override fun cancel() {}
            }
        )
    }

    // Start flow: the chosen hour and minute are stored in hour and min and sent at once with the
    // given status, without further validation.
    private fun showDialogAddTime(status: Int) {

        val alertDialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val timePickerView = inflater.inflate(R.layout.dialog_pick_number, null, false)
        alertDialogBuilder.setView(timePickerView)
        alertDialog = alertDialogBuilder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // Labels are zero-padded to two digits, so index 7 shows 07; the pickers then limit values
        // to 0–23 hours and 0–59 minutes.
        val hourArray = arrayOfNulls<String>(24)
        for (i in 0 until 24) {
            if (i > 9) {
                hourArray[i] = i.toString()
            } else {
                hourArray[i] = "0$i"
            }
        }

        val minArray = arrayOfNulls<String>(61)
        for (i in 0 until 61) {
            if (i > 9) {
                minArray[i] = i.toString()
            } else {
                minArray[i] = "0$i"
            }
        }

        timePickerView.hourPicker.displayedValues = hourArray
        timePickerView.hourPicker.minValue = 0
        timePickerView.hourPicker.maxValue = 23

        timePickerView.minPicker.displayedValues = minArray
        timePickerView.minPicker.minValue = 0
        timePickerView.minPicker.maxValue = 59

        // Formats the picked values as HH:mm, for example 7 and 5 become "07:05", and closes the
        // picker before the request starts.
        timePickerView.btnOk.setOnClickListener {
            val h = if (timePickerView.hourPicker.value > 9) {
                timePickerView.hourPicker.value.toString()
            } else {
                "0${timePickerView.hourPicker.value}"
            }
            val m = if (timePickerView.minPicker.value > 9) {
                timePickerView.minPicker.value.toString()
            } else {
                "0${timePickerView.minPicker.value}"
            }

            min = m
            hour = h
            alertDialog?.dismiss()
            statusUpdateBody("$hour:$min", status)
        }

        alertDialog?.show()
    }

    // Picks the finish time, which must come after the recorded start time
    private fun time() {

        val alertDialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val timePickerView = inflater.inflate(R.layout.dialog_pick_number, null, false)
        alertDialogBuilder.setView(timePickerView)
        alertDialog = alertDialogBuilder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // For example, a startTime of "09:30" gives fHour "09" and fMin "30"; both are compared as
        // ints below.
        val time: List<String> = modelDetailProgramConsultant?.startTime?.split(":") ?: throw NullPointerException()

        fHour = time[0]
        fMin = time[1]

        val hourArray = arrayOfNulls<String>(24)
        for (i in 0 until 24) {
            if (i > 9) {
                hourArray[i] = i.toString()
            } else {
                hourArray[i] = "0$i"
            }
        }

        val minArray = arrayOfNulls<String>(61)
        for (i in 0 until 61) {
            if (i > 9) {
                minArray[i] = i.toString()
            } else {
                minArray[i] = "0$i"
            }
        }

        timePickerView.hourPicker.displayedValues = hourArray
        timePickerView.hourPicker.minValue = 0
        timePickerView.hourPicker.maxValue = 23

        timePickerView.minPicker.displayedValues = minArray
        timePickerView.minPicker.minValue = 0
        timePickerView.minPicker.maxValue = 59

        // A finish time is accepted only when it is strictly later than the start time. With a
        // start of 09:30, 09:30 and 09:15 are rejected while 09:31 and 10:00 are accepted.
        timePickerView.btnOk.setOnClickListener {
            val h = if (timePickerView.hourPicker.value > 9) {
                timePickerView.hourPicker.value.toString()
            } else {
                "0${timePickerView.hourPicker.value}"
            }
            val m = if (timePickerView.minPicker.value > 9) {
                timePickerView.minPicker.value.toString()
            } else {
                "0${timePickerView.minPicker.value}"
            }

            // For an item that is not finished, the pick is stored at once, and the rejection
            // branches below clear it again.
            if (modelDetailProgramConsultant!!.status == null || modelDetailProgramConsultant!!.status != 2) {
                min = m
                hour = h
            }
            // On acceptance the time is stored, shown on the form's button, and the picker closes;
            // on rejection the picker stays open with a toast.
            if (h.toInt() > fHour.toInt()) {
                min = m
                hour = h
                dialogView?.btnFinishTime?.text = "$hour:$min"

                alertDialog?.dismiss()
            } else if (h.toInt() == fHour.toInt()) {
                if (m.toInt() > fMin.toInt()) {
                    min = m
                    hour = h
                    dialogView?.btnFinishTime?.text = "$hour:$min"

                    alertDialog?.dismiss()
                } else {
                    Toast.makeText(
                        this@DetailProgramConsultantActivity,
                        "زمان پایان مطالعه را بعد از زمان شروع مطالعه قرار دهید",
                        Toast.LENGTH_LONG
                    ).show()
                    // A finished item keeps its previously loaded end time when a pick is
                    // rejected, while other items are left with no time so that form validation
                    // fails.
                    if (modelDetailProgramConsultant!!.status == null || modelDetailProgramConsultant!!.status != 2) {
                        min = ""
                        hour = ""
                    }
                }
            } else {
                Toast.makeText(
                    this@DetailProgramConsultantActivity,
                    "زمان پایان مطالعه را بعد از زمان شروع مطالعه قرار دهید",
                    Toast.LENGTH_LONG
                ).show()

                if (modelDetailProgramConsultant!!.status == null || modelDetailProgramConsultant!!.status != 2) {
                    min = ""
                    hour = ""
                }
            }
        }

        alertDialog?.show()
    }

    // Finish and edit form: a full-screen dialog whose submit button runs the three validators
    // and, if all pass, sends the given status together with the student's report.
    private fun showDialogFinishClass(status: Int) {

        val alertDialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        dialogView = inflater.inflate(R.layout.dialog_program_finish, null, false)
        alertDialogBuilder.setView(dialogView)
        alertDialog = alertDialogBuilder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val wlp: WindowManager.LayoutParams? = alertDialog?.window?.attributes
        wlp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        alertDialog?.window?.attributes = wlp
        // Resize mode lets the keyboard shrink the dialog instead of covering the input fields.
        alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // A finished program is edited, so the dialog is filled with its saved values
        if (modelDetailProgramConsultant?.status != null && modelDetailProgramConsultant?.status == 2) {
            // Prefilling also sets hour and min from endTime, so the form validates even if the
            // time is not picked again; a null endTime throws when it is split.
            dialogView?.btnFinishTime?.text = modelDetailProgramConsultant!!.endTime
            dialogView?.etCorrectNumberTest?.setText(modelDetailProgramConsultant!!.correctNumberTest.toString())
            dialogView?.etNumberOfTested?.setText(modelDetailProgramConsultant!!.numberOfTested.toString())

            if (!modelDetailProgramConsultant!!.studentDescription.isNullOrEmpty()) {
                dialogView?.etDescription?.setText(modelDetailProgramConsultant!!.studentDescription.toString())
            }
            dialogView?.etStudiedTime?.setText(modelDetailProgramConsultant!!.timeStudied.toString())

            val time: List<String> = modelDetailProgramConsultant?.endTime?.split(":") ?: throw NullPointerException()
            hour = time[0]
            min = time[1]
        }

        // The time button opens time(), which writes hour and min and updates this button's label.
        dialogView?.btnFinishTime?.setOnClickListener {
            time()
        }
        dialogView?.btnOkChangeStatus?.setOnClickListener {

            // The validators are chained with &&, so once one fails the rest do not run and their
            // error labels keep their previous state.
            if (validationFinishTime() && validationStudiedTime() && validationCorrectNumberTest()) {
                statusUpdateBodyFinishTime(
                    "$hour:$min",
                    status,
                    dialogView?.etCorrectNumberTest?.text.toString(),
                    dialogView?.etNumberOfTested?.text.toString(),
                    dialogView?.etDescription?.text.toString(),
                    dialogView?.etStudiedTime?.text.toString()
                )
            }
        }

        alertDialog?.show()
    }

    // Sends the body only when a network is available; otherwise it shows the no-internet dialog.
    // Both the screen's and the form's progress bars are shown until a response or an error hides
    // them.
    private fun statusUpdate(scheduleManipulateBody: ScheduleManipulateBody) {

        if (Utils.isNetworkAvailable(this)) {
            if (!scheduleManipulateBody.studentDescription.isNullOrEmpty()) {
                progressBarDetailsProgramConsultant.visibility = View.VISIBLE
            } else {
                progressBarDetailsProgramConsultant?.visibility = View.VISIBLE
            }
            dialogView?.progressBarDialogFinishProgram?.visibility = View.VISIBLE
            ServiceHelper.scheduleManipulate(scheduleManipulateBody,
                object : Observer<MyResponse<ScheduleManipulateResult>> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(response: MyResponse<ScheduleManipulateResult>) {
                        progressBarDetailsProgramConsultant.visibility = View.GONE
                        dialogView?.progressBarDialogFinishProgram?.visibility = View.GONE

                        // Code 0 counts as success: the pause flag is reset to 0, the server
                        // message is shown, and the screen closes with RESULT_OK. Any other code
                        // only shows the message and leaves the dialog open.
                        if (response.code == 0) {
                            sharedPreferencesHelper?.setInt("ConsultantProgram", 0)
                            Toast.makeText(this@DetailProgramConsultantActivity, response.message, Toast.LENGTH_SHORT).show()
                            alertDialog?.dismiss()
                            setResult()
                        } else {
                            Toast.makeText(this@DetailProgramConsultantActivity, response.message, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(e: Throwable) {
                        dialogView?.progressBarDialogFinishProgram?.visibility = View.GONE
                        progressBarDetailsProgramConsultant.visibility = View.GONE
                        Toast.makeText(
                            this@DetailProgramConsultantActivity,
                            "خطا در برقرای ارتباط با سرور",
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onComplete() {}
                })
        } else {
            MainDialog(this@DetailProgramConsultantActivity).showDialogNoInternet()
        }
    }

    // Body for the start step: token, day id, item id, status, time and priority. The priority
    // uses !!, so a null priority throws before anything is sent.
    private fun statusUpdateBody(time: String, status: Int) {
        val scheduleManipulateBody = ScheduleManipulateBody()
        scheduleManipulateBody.token = Utils.getToken(this@DetailProgramConsultantActivity)
        scheduleManipulateBody.dayId = modelDateProgramConsultant!!.id

        // The item's id is preferred; scheduleId is used only when id is null or empty. The finish
        // body below uses the same rule.
        if (!modelDetailProgramConsultant!!.id.isNullOrEmpty()) {
            scheduleManipulateBody.scheduleId = modelDetailProgramConsultant!!.id
        } else {
            scheduleManipulateBody.scheduleId = modelDetailProgramConsultant!!.scheduleId
        }

        scheduleManipulateBody.status = status
        scheduleManipulateBody.time = time
        scheduleManipulateBody.priority = modelDetailProgramConsultant!!.priority!!

        statusUpdate(scheduleManipulateBody)
    }

    // Body for the finish step: the start fields plus a copy of the plan details and the student's
    // report. The count fields arrive as raw text from the form.
    private fun statusUpdateBodyFinishTime(
        time: String,
        status: Int,
        correctNumberTest: String,
        numberOfTested: String,
        description: String,
        studiedTime: String
    ) {
        val scheduleManipulateBody = ScheduleManipulateBody()
        scheduleManipulateBody.token = Utils.getToken(this@DetailProgramConsultantActivity)
        scheduleManipulateBody.courseId = modelDetailProgramConsultant?.courseId
        scheduleManipulateBody.date = modelDateProgramConsultant?.date
        scheduleManipulateBody.lessonName = modelDetailProgramConsultant?.lessonName
        scheduleManipulateBody.numberOfTest = modelDetailProgramConsultant?.numberOfTest
        scheduleManipulateBody.sectionName = modelDetailProgramConsultant?.sectionName
        scheduleManipulateBody.studentId = Utils.modelToken(this@DetailProgramConsultantActivity)?.userId
        scheduleManipulateBody.teacherDescription = modelDetailProgramConsultant?.teacherDescription
        scheduleManipulateBody.studentDescription = description

        // An empty count becomes 0, matching how validationCorrectNumberTest treats empty input.
        if (correctNumberTest.isEmpty()) {
            scheduleManipulateBody.correctNumberTest = 0
        } else {
            scheduleManipulateBody.correctNumberTest = correctNumberTest.toInt()
        }

        if (numberOfTested.isEmpty()) {
            scheduleManipulateBody.numberOfTested = 0
        } else {
            scheduleManipulateBody.numberOfTested = numberOfTested.toInt()
        }

        // Converted without a fallback; this relies on validationStudiedTime having already
        // rejected an empty field.
        scheduleManipulateBody.studiedTime = studiedTime.toInt()

        scheduleManipulateBody.dayId = modelDateProgramConsultant!!.id
        if (!modelDetailProgramConsultant!!.id.isNullOrEmpty()) {
            scheduleManipulateBody.scheduleId = modelDetailProgramConsultant!!.id
        } else {
            scheduleManipulateBody.scheduleId = modelDetailProgramConsultant!!.scheduleId
        }
        scheduleManipulateBody.status = status
        scheduleManipulateBody.time = time
        scheduleManipulateBody.priority = modelDetailProgramConsultant!!.priority!!

        statusUpdate(scheduleManipulateBody)

    }

    // Passes when a time has been chosen through time() or prefilled from a finished item's
    // endTime.
    private fun validationFinishTime(): Boolean {
        return if (hour != "" && min != "") {
            dialogView?.tvTitleErrorFinishTime?.hide()
            true
        } else {
            dialogView?.tvTitleErrorFinishTime?.show()
            false
        }
    }

    // Only an empty studied-time field is rejected; the content is not checked here.
    private fun validationStudiedTime(): Boolean {
        return if (dialogView?.etStudiedTime?.text!!.length == 0) {
            dialogView?.tvTitleErrorStudiedTime?.show()
            false
        } else {
            dialogView?.tvTitleErrorStudiedTime?.hide()
            true
        }
    }

    // Correct answers may not exceed the number of tests taken
    private fun validationCorrectNumberTest(): Boolean {
        // Empty fields count as 0. For example, 10 tested and 12 correct fails, 10 and 10 passes,
        // and an empty tested field with 3 correct fails.
        val numberTested: Int =
            checkValueTest(dialogView?.etNumberOfTested?.text!!.toString())
        val correctNumberTest: Int =
            checkValueTest(dialogView?.etCorrectNumberTest?.text!!.toString())

        return if (numberTested < correctNumberTest) {
            dialogView?.tvTitleErrorCorrectNumberTest?.show()
            false
        } else {
            dialogView?.tvTitleErrorCorrectNumberTest?.hide()
            true
        }
    }

    // Empty text becomes 0; any other text is parsed with toInt.
    private fun checkValueTest(str: String): Int {
        return if (str.isEmpty()) {
            0
        } else {
            str.toInt()
        }
    }

    // Overload with no arguments, used after a successful update: it reports RESULT_OK to the
    // caller and then leaves the screen through onBackPressed.
    private fun setResult() {
        setResult(Activity.RESULT_OK)
        onBackPressed()
    }
}
