/*
 * Binds one consultant-program row in a RecyclerView list and handles opening, deleting and
 * editing it. initializeView fills the row from detailDate and wires three listeners: the row
 * opens the detail screen through ProgramConsultantActivity, while the delete and edit buttons
 * build a body with Utils.scheduleManipulateBody and pass it to scheduleUpdateAndDelete, which
 * sends it through ServiceHelper. A successful delete removes this item from listPrograms and
 * refreshes the recycler's adapter. A successful edit hands the server result to
 * typeConsultantDateProgram. The edit dialog's alertDialog and dialogView are created only in
 * editProgram, so the validation, the network callbacks and onTypeResult find nothing in them
 * until it has run; course data is shared through ProgramConsultantActivity's companion courseId
 * and courseName.
 */
package com.rentevel.studentayandesazan.ui.type.consultant_program

import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.ScheduleManipulateBody
import com.rentevel.studentayandesazan.model.result.CounselingProgramResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.CourseFromActivity
import com.rentevel.studentayandesazan.ui.activity.DetailProgramConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.ProgramConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.ProgramConsultantActivity.Companion.courseId
import com.rentevel.studentayandesazan.ui.activity.ProgramConsultantActivity.Companion.courseName
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.Serializable

/**
 * One list entry: detailDate holds the row's lesson fields and model the enclosing schedule day,
 * listPrograms is the list this item removes itself from on delete, and tvNoProgram is the label
 * toggled when that list empties.
 */
class TypeConsultantProgram(
    val detailDate: CounselingProgramResult.DetailList,
    val model: CounselingProgramResult.ScheduleObjectList,
    private val programConsultantActivity: ProgramConsultantActivity,
    private val typeConsultantDateProgram: TypeConsultantDateProgram,
    private val id_2: Int,
    private val tvNoProgram: AppCompatTextView,
    private val listPrograms: ArrayList<TypeConsultantProgram>
) :
    DataItemBase<Any>(R.layout.type_consultant_program) {

    /**
     * Reassigned by editProgram with the body built from the dialog just before it is sent; the
     * instance created in init is never passed to scheduleUpdateAndDelete, and deletes build their
     * own body.
     */
    private var scheduleManipulateBody: ScheduleManipulateBody

    init {
        scheduleManipulateBody = ScheduleManipulateBody()

    }

    /**
     * Every listener attached here closes over this item's detailDate and model, so the actions
     * always act on the data this item was constructed with.
     */
    override fun initializeView(view: View) {


        view.findViewById<AppCompatTextView>(R.id.tvLessonNameProgram).text = detailDate.lessonName
        view.findViewById<AppCompatTextView>(R.id.tvSectionNameProgram).text = detailDate.sectionName
        view.findViewById<AppCompatTextView>(R.id.tvTimeProgram).text = detailDate.studyTime.toString()
        // isSelf is force-unwrapped, so a null value throws while binding; only true shows the
        // rlMore block.
        if (detailDate.isSelf!!) view.findViewById<RelativeLayout>(R.id.rlMore).show() else view.findViewById<RelativeLayout>(R.id.rlMore).hide()
        // status: 0 = not done, 1 = in progress, 2 = done
        when (detailDate.status) {
            // Only status 0 leaves the delete and edit buttons visible, so rows in progress or
            // done cannot be changed from this row; a status other than 0, 1 or 2 matches no
            // branch and leaves the status view and both buttons untouched.
            0 -> {
                view.findViewById<AppCompatTextView>(R.id.tvStatus).text = "انجام نشده"
                view.findViewById<AppCompatTextView>(R.id.tvStatus)
                    .setBackgroundResource(R.drawable.shape_consultant_date_un_done)
                view.findViewById<AppCompatImageButton>(R.id.btnDelete).show()
                view.findViewById<AppCompatImageButton>(R.id.btnEdit).show()
            }
            1 -> {
                view.findViewById<AppCompatTextView>(R.id.tvStatus).text = "در حال انجام"
                view.findViewById<AppCompatTextView>(R.id.tvStatus)
                    .setBackgroundResource(R.drawable.shape_consultant_date_processing)
                view.findViewById<AppCompatImageButton>(R.id.btnDelete).hide()
                view.findViewById<AppCompatImageButton>(R.id.btnEdit).hide()
            }
            2 -> {
                view.findViewById<AppCompatTextView>(R.id.tvStatus).text = "انجام شده"
                view.findViewById<AppCompatTextView>(R.id.tvStatus)
                    .setBackgroundResource(R.drawable.shape_consultant_date_done)
                view.findViewById<AppCompatImageButton>(R.id.btnDelete).hide()
                view.findViewById<AppCompatImageButton>(R.id.btnEdit).hide()
            }
        }

        // Before launching the detail screen under request code 1370, the activity is given
        // references to this item and its date group. Both models travel as Serializable extras,
        // so the casts throw if either class does not implement Serializable.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                model.date?.let { Log.e("infoDate", it) }
                programConsultantActivity.typeConsultantProgram = this@TypeConsultantProgram
                programConsultantActivity.typeConsultantDateProgram = typeConsultantDateProgram
                val intent: Intent = Intent(view.context, DetailProgramConsultantActivity::class.java)
                intent.putExtra("ModelDateProgramConsultant", model as Serializable)
                intent.putExtra("ModelDetailProgramConsultant", detailDate as Serializable)
                programConsultantActivity.startActivityForResult(intent, 1370)
            }

        })
        view.findViewById<AppCompatImageButton>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The request is sent only from doThis, and the confirmation dialog is handed on
                // so that a successful delete can dismiss it.
                MainDialog(view.context).showDialogDelete("حذف برنامه",
                    "آیا از حذف برنامه مطمئن هستید؟", true, object : MainDialog.MyListener {
                        override fun doThis(alertDialog: AlertDialog) {


                            // Rows without a scheduleId are addressed by detailDate.id with the
                            // day's model.id, and the others by scheduleId with detailDate.dayId.
                            // Both bodies carry the true flag, "0" counts, empty texts and
                            // priority 0; courseId and the token's userId are force-unwrapped, so
                            // a missing value throws before any request is made.
                            if (detailDate.scheduleId.isNullOrEmpty()) {
                                scheduleUpdateAndDelete(
                                    Utils.scheduleManipulateBody(
                                        "0", "",
                                        "0", "",
                                        detailDate.courseId!!, "",
                                        true,
                                        detailDate.id!!, model.id,
                                        "", "",
                                        0, view.context,
                                        Utils.modelToken(view.context)?.userId!!
                                    ), alertDialog
                                )
                            } else {
                                scheduleUpdateAndDelete(
                                    Utils.scheduleManipulateBody(
                                        "0", "",
                                        "0", "",
                                        detailDate.courseId!!, "",
                                        true,
                                        detailDate.scheduleId!!, detailDate.dayId, "",
                                        "", 0,
                                        view.context,
                                        Utils.modelToken(view.context)?.userId!!
                                    ), alertDialog
                                )
                            }


                        }
                    })

            }
        })
        view.findViewById<AppCompatImageButton>(R.id.btnEdit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Edit copies this row's lessonName and courseId into the activity's companion
                // courseName and courseId, which validationLesson checks and the edit body sends;
                // a null in either throws here.
                programConsultantActivity.typeConsultantProgram = this@TypeConsultantProgram
                courseName = detailDate.lessonName!!
                courseId = detailDate.courseId!!
                editProgram()
            }

        })
    }


    /**
     * Shared by delete and edit. With a network it shows the dialog progress bar, sends the body,
     * and in onNext branches on the body's isDeleted flag; response.code 0 means success and any
     * other code shows response.message.
     */
    internal fun scheduleUpdateAndDelete(scheduleManipulateBody: ScheduleManipulateBody, alertDialog: AlertDialog?) {

        if (Utils.isNetworkAvailable(view.context)) {
            // dialogView is set only by editProgram, so a delete from an item that was never
            // edited finds no progress bar and shows nothing.
            dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)?.show()

            ServiceHelper.scheduleManipulateMyProgram(
                scheduleManipulateBody,
                object : Observer<MyResponse<CounselingProgramResult.DetailList>> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(response: MyResponse<CounselingProgramResult.DetailList>) {
                        // isDeleted is force-unwrapped, so a body without it throws inside onNext.
                        if (scheduleManipulateBody.isDeleted!!) {
                            if (response.code != 0) {
                                Toast.makeText(view.context, response.message, Toast.LENGTH_SHORT).show()
                            } else {
                                alertDialog?.dismiss()
                                deleteFromList()
                            }
                        } else {
                            dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)
                                ?.hide()
                            if (response.code != 0) {
                                // message is force-unwrapped on this path, whereas the delete
                                // branch passes it to Toast as it is.
                                view.context.toast(response.message!!)
                            } else {
                                // id_2 serves as this row's index for the local update.
                                typeConsultantDateProgram.updateListLocal(response.result, id_2)
                                // Dismisses the edit dialog held in this item's field; editProgram
                                // passes that same dialog as the parameter.
                                this@TypeConsultantProgram.alertDialog?.dismiss()
                            }
                        }
                    }

                    // A failure hides the progress bar and shows a fixed message; the confirmation
                    // or edit dialog stays open.
                    override fun onError(e: Throwable) {
                        dialogView?.findViewById<LinearLayoutCompat>(R.id.progressBarDialogFinishProgram)?.hide()
                        view.context.toast("خطا در برقرای ارتباط با سرور")
                    }

                })
        } else {
            // Without a network nothing is sent and no dialog is dismissed.
            MainDialog(view.context).showDialogNoInternet()
        }
    }

    /**
     * Both are replaced each time editProgram runs and stay null before that; every use reaches
     * them through safe calls.
     */
    private var alertDialog: AlertDialog? = null
    private var dialogView: View? = null

    /**
     * Builds a new edit dialog on each call, prefilled from detailDate. A null studyTime or
     * teacherDescription becomes empty text, while numberOfTest, sectionName and lessonName go
     * through toString, so a null in one of them shows as the text null.
     */
    private fun editProgram() {
        val alertDialogBuilder = AlertDialog.Builder(view.context)
        dialogView = LayoutInflater.from(view.context)
            .inflate(R.layout.dialog_create_program, null, false)
        alertDialogBuilder.setView(dialogView)
        alertDialog = alertDialogBuilder.create()
        alertDialog?.apply {
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        dialogView?.apply {
            findViewById<AppCompatEditText>(R.id.etNumberOfTest)?.apply {
                setText(detailDate.numberOfTest.toString())
            }
            findViewById<AppCompatEditText>(R.id.etStudyTime)?.apply {
                setText(detailDate.studyTime?.toString() ?: "")
            }
            findViewById<AppCompatEditText>(R.id.etSectionName)?.apply {
                setText(detailDate.sectionName.toString())
            }
            findViewById<AppCompatEditText>(R.id.etDescription)?.apply {
                setText(detailDate.teacherDescription?.toString() ?: "")
            }
            findViewById<AppCompatEditText>(R.id.etLessonName)?.apply {
                setText(detailDate.lessonName.toString())
            }
            // Tapping the lesson field opens CourseFromActivity from the activity under request
            // code 1371, the code onTypeResult responds to.
            findViewById<AppCompatEditText>(R.id.etLessonName)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        programConsultantActivity.startActivityForResult(
                            Intent(
                                view.context,
                                CourseFromActivity::class.java
                            ), 1371
                        )
                    }
                })
            }
            findViewById<AppCompatButton>(R.id.btnOkChangeStatus)?.apply {
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The checks run in the order study time, lesson, section name, and the
                        // first failure ends the chain, so the error labels of later fields are
                        // not refreshed on that tap.
                        if (Utils.validation(
                                dialogView?.findViewById<AppCompatEditText>(R.id.etStudyTime),
                                dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorStudyTime)
                            )
                        ) {
                            if (validationLesson()) {
                                if (Utils.validation(
                                        dialogView?.findViewById<AppCompatEditText>(R.id.etSectionName),
                                        dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorSectionName)
                                    )
                                ) {
                                    // Same addressing split as delete, but with the false flag:
                                    // the counts and texts come from the dialog, the course from
                                    // the companion courseId and courseName rather than
                                    // detailDate, and priority from detailDate, which throws if it
                                    // is null.
                                    if (detailDate.scheduleId.isNullOrEmpty()) {
                                        scheduleManipulateBody = Utils.scheduleManipulateBody(
                                            dialogView?.findViewById<AppCompatEditText>(R.id.etNumberOfTest)?.text.toString(),
                                            dialogView?.findViewById<AppCompatEditText>(R.id.etDescription)?.text.toString(),
                                            dialogView?.findViewById<AppCompatEditText>(R.id.etStudyTime)?.text.toString(),
                                            dialogView?.findViewById<AppCompatEditText>(R.id.etSectionName)?.text.toString(),
                                            courseId, courseName,
                                            false, detailDate.id!!, model.id!!, "", "",
                                            detailDate.priority!!,
                                            view.context,
                                            Utils.modelToken(view.context)?.userId!!
                                        )
                                    } else {
                                        scheduleManipulateBody = Utils.scheduleManipulateBody(
                                            dialogView?.findViewById<AppCompatEditText>(R.id.etNumberOfTest)?.text.toString(),
                                            dialogView?.findViewById<AppCompatEditText>(R.id.etDescription)?.text.toString(),
                                            dialogView?.findViewById<AppCompatEditText>(R.id.etStudyTime)?.text.toString(),
                                            dialogView?.findViewById<AppCompatEditText>(R.id.etSectionName)?.text.toString(),
                                            courseId,
                                            courseName,
                                            false,
                                            detailDate.scheduleId!!,
                                            detailDate.dayId,
                                            "",
                                            "",
                                            detailDate.priority!!,
                                            view.context,
                                            Utils.modelToken(view.context)?.userId!!
                                        )
                                    }
                                    scheduleUpdateAndDelete(scheduleManipulateBody, alertDialog)
                                }

                            }

                        }
                    }
                })
            }

        }
        alertDialog?.show()
    }

    /**
     * remove takes out the first element equal to this item; the adapter is then cast from the
     * activity's recycler, and the cast throws if that recycler has no adapter or one of another
     * type.
     */
    fun deleteFromList() {
        listPrograms.remove(this)
        // The item leaves the backing list before any adapter call. notifyDataSetChanged runs at
        // once, and a second notifyDataSetChanged is posted 500 ms later on this thread's
        // Handler.
        Handler().postDelayed({
            (programConsultantActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyDataSetChanged()
        }, 500)
        (programConsultantActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyDataSetChanged()

        // For example, deleting the only row leaves size 0 and shows tvNoProgram, while deleting
        // one of three leaves 2 and hides it.
        if (listPrograms.size==0){
            tvNoProgram.show()

        }else{
            tvNoProgram.hide()
        }
    }

    /**
     * Fails only when the companion courseId and courseName are both empty, so one non-empty value
     * is enough; the lesson error label is shown or hidden to match the result.
     */
    private fun validationLesson(): Boolean {
        var b = true

        if (courseId.isEmpty() && courseName.isEmpty()) {
            b = false
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorLessonName)?.show()
        } else {
            dialogView?.findViewById<AppCompatTextView>(R.id.tvTitleErrorLessonName)?.hide()
        }

        return b
    }

    /**
     * Only request code 1371 is handled, and it writes the result into the open edit dialog's
     * lesson field. Any other code, or no dialog built yet, changes nothing, and only the shown
     * text changes, not courseId or courseName.
     */
    fun onTypeResult(result: String, requestCode: Int) {
        when (requestCode) {
            1371 -> {
                dialogView?.findViewById<AppCompatEditText>(R.id.etLessonName)?.setText(result)
            }
        }


    }

    /**
     * Returns this row's priority and throws if it is null.
     */
    fun pri(): Int {
        return detailDate.priority!!
    }
}
