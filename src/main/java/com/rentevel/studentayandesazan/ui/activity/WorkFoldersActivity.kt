/*
 * Shows a horizontal list of day items for a date range and lets the user add a work entry to a
 * selected day. onCreate sets the default range to today through tomorrow and starts the first
 * fetch through checkInternet and getWorkFolderDate. The two date buttons set isSelect before
 * opening a picker, and onDateSet uses it to store the chosen bound and fetch again. The add
 * dialog gets its course from CourseFromActivity through request 1381 and the shared companion
 * fields. It then posts a CreateWorkBody and merges the server reply into typeWorkFolderDate.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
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
import com.rentevel.studentayandesazan.ui.type.consultant_program.TypeWorkFolder
import com.rentevel.studentayandesazan.ui.type.consultant_program.TypeWorkFolderDate
import com.rentevel.studentayandesazan.util.MainDialog
import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase
import kotlinx.android.synthetic.main.activity_work_folders.*
import kotlinx.android.synthetic.main.dialog_create_work.view.*
import java.util.Calendar

class WorkFoldersActivity : BaseActivity.MotherActivity(), DateSetListener{
    /**
     * The companion holds the course for the open dialog. The add button clears it, a 1381 result
     * fills it, and createWorkFolder reads it.
     */
    companion object{
        var courseName="";
        var courseId="";
    }
    private var adapterRecyclerView: RecyclerViewDataItemAdapter<out DataItemBase<*>>?=null
    /**
     * Every TypeWorkFolderDate item receives this same list, and it also backs the recycler. It is
     * cleared before each refetch so days from the old range are not kept alongside the new ones.
     */
    val listDate = ArrayList<TypeWorkFolderDate>()
    /**
     * This is the day that the add button and createWorkFolder act on. Nothing in this activity
     * assigns it; the code only reads it and calls methods on it.
     */
    var typeWorkFolderDate: TypeWorkFolderDate?=null
    var typeWorkFolder: TypeWorkFolder?=null
    var masterId : String ? =null
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null
    private var startDate : String = ""
    private var endDate : String = ""
    /**
     * This keeps the in-flight fetch from onSubscribe so that a newer fetch or onDestroy can
     * cancel it.
     */
    private var workFoldersDisposable: Disposable? = null
    /**
     * A value of 1 means the from-date is being picked and 2 means the to-date. Both
     * dialogCalendar and onDateSet branch on it.
     */
    var isSelect: Int?=null
    private lateinit var persianCalendarEnter: PersianCalendar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_work_folders)
        masterId=intent.getStringExtra("ModelWorkFolder")
        persianCalendarEnter = PersianCalendar(System.currentTimeMillis())
        // Both defaults use the "year/month/day" form with the month plus one. For example, a
        // persianMonth of 4 is shown as 5.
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

        // Shows the toast if typeWorkFolderDate is still null. The dialog opens only when noSelected is
        // true. Clearing the course fields makes validationLesson fail until a course is picked
        // again.
        btnAddProgram.setOnClickListener {

            if (typeWorkFolderDate?.noSelected == true) {
                courseId=""
                courseName=""
                createWorkFolderDialog()
            } else {
                this@WorkFoldersActivity.toast("یک روز را برای ایجاد برنامه انتخاب کنید")
            }
        }

        btnBackProgram.setOnClickListener {
            onBackPressed()
        }

        checkInternet()
    }

    private fun createWorkFolderDialog(){
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val lp: WindowManager.LayoutParams?
        dialogView = inflater.inflate(R.layout.dialog_create_work, null, false)
        builder.setView(dialogView)
        alertDialog= builder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        lp = alertDialog?.window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        alertDialog?.window?.attributes = lp
        // This resizes the dialog for the keyboard and keeps the keyboard hidden when the dialog
        // opens.
        alertDialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        dialogView?.etLessonName?.setOnClickListener {
            // onActivityResult matches request code 1381 and copies the chosen course into the
            // companion fields.
            startActivityForResult(Intent(this, CourseFromActivity::class.java), 1381)
        }

        dialogView?.btnOkChangeStatus?.setOnClickListener {
            if (validationLesson()) {
                createWorkFolder()
            }
        }
        alertDialog?.show()
    }

    private fun createWorkFolder(){

        // The create call needs a selected day that has an id. If either is null, the
        // NullPointerException escapes the OK click handler before any request is sent.
        val deyId=typeWorkFolderDate?.model?.id?:throw NullPointerException()
        val createWorkBody=CreateWorkBody()
        createWorkBody.filePath=""
        createWorkBody.courseId= courseId
        createWorkBody.lessonName= courseName
        createWorkBody.date= typeWorkFolderDate?.model?.datePersian
        createWorkBody.deyId=if (deyId.isEmpty()){""} else deyId
        createWorkBody.masterId=masterId
        createWorkBody.isDeleted= false
        createWorkBody.token= Utils!!.getToken(this)
        createWorkBody.activityId=""
        createWorkBody.description=""

        // The progress bar stays visible until onNext or onError hides it.
        dialogView?.progressBarDialogFinishProgram?.show()
        ServiceHelper.createWork(createWorkBody, object : Observer<MyResponse<WorkFolderResult.DailyActivityList>> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: MyResponse<WorkFolderResult.DailyActivityList>) {
                dialogView?.progressBarDialogFinishProgram?.hide()
                when (response.code) {
                    0 -> {
                        // On code 0 the new activity is added to the day item and the dialog
                        // closes. The day's id is then replaced by the server's dayId, so later
                        // creates on the same day send that id.
                        typeWorkFolderDate?.insertToListLocalM(response.result)
                        this@WorkFoldersActivity.toast(response.message)
                        alertDialog?.dismiss()
                        typeWorkFolderDate?.model?.id=response.result!!.dayId
                    }
                    else ->{
                        this@WorkFoldersActivity.toast(response.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                dialogView?.progressBarDialogFinishProgram?.hide()
                this@WorkFoldersActivity.toast("خطا در برقرای ارتباط با سرور")
            }
        })

    }

    private fun checkInternet(){
       // The list is cleared and the adapter reference dropped before fetching, because
       // getWorkFolderDate builds a new recycler from listDate. Without a network only the
       // no-internet dialog is shown.
       if (Utils?.isNetworkAvailable(this)!!){
           listDate.clear()
           adapterRecyclerView?.notifyDataSetChanged()
           adapterRecyclerView =null
           getWorkFolderDate()
           alertDialog?.dismiss()
       }else{
           MainDialog(this).showDialogNoInternet()
       }
    }
    private fun getWorkFolderDate() {
        // Disposing the previous request stops a late response from appending its days to the
        // freshly cleared list.
        workFoldersDisposable?.dispose()
        typeWorkFolderDate?.refresh()
        progress_consultant.show()
        val workFolderBody = WorkFolderBody()
        workFolderBody.token = Utils.getToken(this)
        workFolderBody.masterId = masterId
        workFolderBody.startDate=startDate
        workFolderBody.endDate=endDate

        ServiceHelper.getWorkFolders(workFolderBody, object : Observer<MyResponse<WorkFolderResult>> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {
                workFoldersDisposable = d
            }

            override fun onNext(t: MyResponse<WorkFolderResult>) {
                progress_consultant.hide()
                when (t.code) {
                    0 -> {
                        // Each daily object becomes an item that shares listDate, and the recycler
                        // is then rebuilt. A non-zero code only hides the progress bar and leaves
                        // the list empty.
                        t.result!!.dailyObjecttList!!.forEach {
                            listDate.add(TypeWorkFolderDate(it, this@WorkFoldersActivity,listDate))
                        }
                        RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView(
                            recyclerCounselingDateProgram,
                            listDate
                        )
                        t.result!!.reportUrl
                    }
                }

            }

            override fun onError(e: Throwable) {
                progress_consultant.hide()
                Toast.makeText(this@WorkFoldersActivity, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
            }


        })
    }


    /**
     * This appends one item per entry and rebuilds the recycler. It does not clear listDate, so
     * the caller must clear it to avoid duplicate days.
     */
    private fun showAllDate(list: ArrayList<WorkFolderResult.DailyObjecttList>) {
        list.forEach {
            listDate.add(TypeWorkFolderDate(it, this,listDate))

        }
         RecyclerViewDataItemAdapter.initializeHorrizentalRecyclerView(
            recyclerCounselingDateProgram,
            listDate
        )
    }

    private fun dialogCalendar() {
        when (isSelect) {
            1 -> {
                DatePicker.Builder().id(1).build(this).show(supportFragmentManager, "cal1")
            }

            2 -> {
                // startDate is always written as "y/m/d", so splitting on "/" gives three numbers.
                // The end picker uses them as its minimum, which keeps the end date from coming
                // before the start.
                val spl = startDate.split("/")
                val y = spl[0].trim().toInt()
                val m = spl[1].trim().toInt()
                val d = spl[2].trim().toInt()
                DatePicker.Builder().id(2)
                    .minDate(y, m, d)
                    .build(this).show(supportFragmentManager, "cal2")
            }
        }
    }

    /**
     * The check passes when at least one of courseName or courseId is set. The error label is
     * shown only when both are empty.
     */
    private fun validationLesson(): Boolean {

        val check = courseName.isEmpty() && courseId.isEmpty()

        if (check) {
            dialogView?.tvTitleErrorLessonName?.visibility = View.VISIBLE
        } else {
            dialogView?.tvTitleErrorLessonName?.visibility = View.GONE
        }

        return !check
    }

    /**
     * The check passes when the description field has text, and the error label is toggled to
     * match.
     */
    private fun validationDescription(): Boolean {

        val check = dialogView?.etDescription?.text.toString().isEmpty()

        if (check) {
            dialogView?.tvTitleErrorDescription?.visibility = View.VISIBLE
        } else {
            dialogView?.tvTitleErrorDescription?.visibility = View.GONE
        }

        return !check
    }

    private fun startDateDefault(): String {
        return "${persianCalendarEnter.persianYear}/${persianCalendarEnter.persianMonth + 1}/${persianCalendarEnter.persianDay}"
    }

    private fun endDateDefault(): String {
        // This adds 86,400,000 ms, one day, to the entry time and converts the result.
        // PersianCalendar carries the day over month and year ends.
        val millis = persianCalendarEnter.timeInMillis + (1000 * 60 * 60 * 24)
        val persianCalendar = PersianCalendar(millis)
        return "${persianCalendar.persianYear}/${persianCalendar.persianMonth + 1}/${persianCalendar.persianDay}"
    }



    override fun onDateSet(id: Int, calendar: Calendar, day: Int, month: Int, year: Int) {
        if (isSelect == 1) {
            // The start bound refetches only when endDate is non-empty. onCreate sets endDate, so
            // in practice every pick refetches.
            startDate = "$year/$month/$day"
            btnFromDate.text = "$year/$month/$day"
            if (endDate.isNotEmpty())
            {
                listDate.clear()
                getWorkFolderDate()
            }
        } else if (isSelect == 2) {
            // Every end-date pick clears the list and fetches the new range.
            endDate = "$year/$month/$day"
            btnToDate.text = "$year/$month/$day"
            listDate.clear()
            getWorkFolderDate()
        }
    }

    override fun onDestroy() {
        // Disposing here stops the callbacks from touching the views after the activity is
        // destroyed.
        workFoldersDisposable?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            // A 1380 result reloads the whole range after resetting the selected day.
            if (requestCode == 1380) {
                listDate.clear()
                typeWorkFolderDate?.refresh()
                getWorkFolderDate()

            }
            // course chosen in CourseFromActivity
            else if (requestCode == 1381) {
                // Both extras are required. The !! operator throws if CourseFromActivity returns
                // RESULT_OK without them.
                courseName =   data!!.getStringExtra("courseName")!!
                courseId =   data!!.getStringExtra("courseId")!!
                dialogView?.etLessonName?.setText(courseName)
            }
        }
    }
}
