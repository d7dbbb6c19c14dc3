/*
 * onCreate copies the activity's lesson into courseId and courseName and fills the form; the
 * lesson field starts CourseFromActivity with request 1381, whose result replaces both. Save and
 * add run validation, then send, which builds a CreateWorkBody and posts it through
 * ServiceHelper.createWork; only a reply with code 0 sets the result and closes the screen.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CreateWorkBody
import com.rentevel.studentayandesazan.model.result.WorkFolderResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_daily_work.*

/**
 * One activity of a work-folder day ("DailyActivityList"), of the day "DayId", for the master
 * "ModelWorkFolder". The student changes its lesson and writes what was done, or adds another
 * activity to the same day; a saved change answers RESULT_OK, so WorkFoldersActivity reloads
 * (request 1380).
 */
class DailyWorkActivity : BaseActivity.MotherActivity() {

    private var detail: WorkFolderResult.DailyActivityList? = null
    private var day: WorkFolderResult.DailyObjecttList? = null
    private var masterId: String? = null
    private var courseId = ""
    private var courseName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_work)
        // The casts are to non-null types, so a missing extra throws here instead of leaving
        // detail or day null.
        detail = intent.getSerializableExtra("DailyActivityList") as WorkFolderResult.DailyActivityList
        day = intent.getSerializableExtra("DayId") as WorkFolderResult.DailyObjecttList
        // May be null, and is sent as such in the body.
        masterId = intent.getStringExtra("ModelWorkFolder")

        courseId = detail?.courseId ?: ""
        courseName = detail?.courseName ?: ""
        // A missing day name or date leaves the other with an extra space beside it.
        tvDayDailyWork.text = "${day?.dayName ?: ""} ${day?.datePersian ?: ""}"
        tvStatusDailyWork.text = detail?.statusText
        etLessonDailyWork.setText(courseName)
        etDescriptionDailyWork.setText(detail?.description)

        // Text typed into this field is never read: only the opened activity's data and the
        // picker's result set the lesson that is sent.
        etLessonDailyWork.setOnClickListener {
            startActivityForResult(Intent(this, CourseFromActivity::class.java), 1381)
        }
        btnSaveDailyWork.setOnClickListener {
            if (validation()) send(detail?.id ?: "")
        }
        // Without an activity id the server adds a new activity to this day.
        btnAddDailyWork.setOnClickListener {
            if (validation()) send("")
        }
        btnBackDailyWork.setOnClickListener { onBackPressed() }
    }

    private fun validation(): Boolean {
        // Either the name or the id is enough, so an activity with a name but no id passes.
        val lesson = courseName.isNotEmpty() || courseId.isNotEmpty()
        tvErrorLessonDailyWork.visibility = if (lesson) View.GONE else View.VISIBLE
        // trim makes a description of spaces only count as empty.
        val description = etDescriptionDailyWork.text.toString().trim().isNotEmpty()
        tvErrorDescriptionDailyWork.visibility = if (description) View.GONE else View.VISIBLE
        return lesson && description
    }

    private fun send(activityId: String) {
        val body = CreateWorkBody()
        body.token = Utils.getToken(this)
        body.masterId = masterId
        body.activityId = activityId
        // The day extra's id comes first, then the activity's own dayId, then an empty string.
        body.deyId = day?.id ?: detail?.dayId ?: ""
        body.date = day?.datePersian
        body.courseId = courseId
        body.lessonName = courseName
        body.description = etDescriptionDailyWork.text.toString().trim()
        body.filePath = ""
        body.deleted = false

        progressBarDailyWork.show()
        ServiceHelper.createWork(body, object : Observer<MyResponse<WorkFolderResult.DailyActivityList>> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(response: MyResponse<WorkFolderResult.DailyActivityList>) {
                progressBarDailyWork.hide()
                this@DailyWorkActivity.toast(response.message)
                // The server's message is shown whatever the code; on a non-zero code the screen
                // stays open with the form as it was.
                if (response.code == 0) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            override fun onError(e: Throwable) {
                progressBarDailyWork.hide()
                // The form stays filled, so the same button can send again.
                this@DailyWorkActivity.toast("خطا در برقرای ارتباط با سرور")
            }

            override fun onComplete() {}
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the lesson chosen in CourseFromActivity
        if (requestCode == 1381 && resultCode == Activity.RESULT_OK && data != null) {
            // A result without these extras sets both to empty, and the next validation then shows
            // the lesson error.
            courseName = data.getStringExtra("courseName") ?: ""
            courseId = data.getStringExtra("courseId") ?: ""
            etLessonDailyWork.setText(courseName)
        }
    }
}
