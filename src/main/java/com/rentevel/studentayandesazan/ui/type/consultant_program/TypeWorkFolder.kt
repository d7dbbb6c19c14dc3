/*
 * Binds one daily activity of a work folder to a list row, and handles opening and deleting it.
 * Each row holds the list of all rows it shares with the others, so the delete button can clear
 * the selection on the other rows before this row asks for confirmation. Confirming sends a
 * create-work request flagged as deleted. On code 0 with a result, the row removes itself from the
 * shared list, refreshes the recycler's adapter and shows or hides the empty-list label. Tapping
 * the row instead opens the daily work screen for a result, passing the activity, its day and the
 * folder's master id.
 */
package com.rentevel.studentayandesazan.ui.type.consultant_program

import android.content.Intent
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CreateWorkBody
import com.rentevel.studentayandesazan.model.result.WorkFolderResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.DailyWorkActivity
import com.rentevel.studentayandesazan.ui.activity.WorkFoldersActivity
import com.rentevel.studentayandesazan.util.MainDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_work_folder.view.*

import java.io.Serializable

class TypeWorkFolder(
    private val detailDate: WorkFolderResult.DailyActivityList,
    private val model: WorkFolderResult.DailyObjecttList,
    private val programConsultantActivity: WorkFoldersActivity,
    private val typeWorkFolderDate: TypeWorkFolderDate,
    private val tvNoProgram: AppCompatTextView,
    private val listPrograms: ArrayList<TypeWorkFolder>,
    private val id: Int
) : DataItemBase<Any>(R.layout.type_work_folder) {
    override fun initializeView(view: View) {
        // Every bound row overwrites this field on the activity, so it holds whichever row was
        // bound, clicked or asked to delete most recently.
        programConsultantActivity.typeWorkFolder = this
        view.tv_description.text = detailDate.description
        view.tv_lesson_name.text = detailDate.courseName
        view.tv_status.text = detailDate.statusText
        view.setOnClickListener {
            programConsultantActivity.typeWorkFolder = this
            programConsultantActivity.typeWorkFolderDate = typeWorkFolderDate
            // Before the launch, this row and its date group are stored on the activity. Request
            // code 1380 goes with the launch.
            programConsultantActivity.startActivityForResult(
                Intent(
                    view.context!!,
                    DailyWorkActivity::class.java
                ).apply {
                    putExtra("DailyActivityList", detailDate as Serializable)
                    putExtra("DayId", model as Serializable)
                    putExtra("ModelWorkFolder", programConsultantActivity.masterId)

                }, 1380
            )
        }
        // Only one row stays selected. This row opens its confirmation dialog, and any other row
        // whose flag is set has it cleared without a dialog.
        view.btnDelete.setOnClickListener {
            for (item in listPrograms) {
                if (item == this) {
                    item.clickDate(true)
                } else {
                    if (item.getIsClickDate()) {
                        item.clickDate(false)
                    }
                }
            }
        }
    }

    /**
     * This is true from just after the delete dialog is shown until that dialog is dismissed,
     * because the dismiss listener resets it.
     */
    private var isSelected = false
    private var alertDialog: AlertDialog? = null

    /**
     * With true, this shows the delete confirmation, and its positive action calls delete with the
     * dialog. With false, it only clears the flag.
     */
    private fun clickDate(isCheck: Boolean) {
        if (isCheck) {
            programConsultantActivity.typeWorkFolder = this
            MainDialog(view.context!!).apply {
                showDialogDelete(
                    "حذف برنامه",
                    "آیا از حذف برنامه مطمئن هستید؟",
                    true,
                    object : MainDialog.MyListener {
                        override fun doThis(alertDialog: AlertDialog) {
                            delete(alertDialog)
                        }
                    }
                ).setOnDismissListener { this@TypeWorkFolder.isSelected = false }
            }
            // Set only after the dialog is shown. onShowItem reopens the dialog while this stays
            // true, that is until the dialog closes.
            this.isSelected = isCheck
        } else {
            this.isSelected = false
        }

    }

    private fun getIsClickDate(): Boolean {
        return isSelected
    }

    /**
     * If the row is still selected when shown, the dialog is reopened. Otherwise the flag just
     * stays false.
     */
    override fun onShowItem() {
        if (isSelected)
            clickDate(true)
        else
            clickDate(false)
        super.onShowItem()
    }

    /**
     * This removes the row from the shared list and redraws the whole recycler. With the list
     * emptied, for example from one row to zero, the no-program label appears. Otherwise it is
     * hidden.
     */
    fun deleteFromList() {
        this.listPrograms.remove(this)
        TypeWorkFolder(
            detailDate,
            model,
            programConsultantActivity,
            typeWorkFolderDate,
            tvNoProgram,
            listPrograms,
            listPrograms.indexOf(this)
        ).apply {
        }
        val adapter = programConsultantActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>
        adapter.notifyDataSetChanged()

        if (this.listPrograms.size == 0) {
            tvNoProgram.show()
        } else {
            tvNoProgram.hide()
        }
    }

    fun deleteFromListNew() {
        listPrograms.remove(this)
        // The shared list shrinks first, and the whole list is redrawn at once.
        val adapter = programConsultantActivity.findViewById<RecyclerView>(R.id.recycler).adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>
        adapter.notifyDataSetChanged()

        if (this.listPrograms.size == 0) {
            tvNoProgram.show()
        } else {
            tvNoProgram.hide()
        }
    }

    /**
     * This returns the row's position in the shared list, or -1 if the row is no longer there.
     */
    private fun indexValue(): Int {
        programConsultantActivity.typeWorkFolder = this
        return listPrograms.indexOf(this)
    }

    /**
     * The row is deleted through the create-work endpoint. The row's course, day, activity id,
     * date and the folder's master id are sent with deleted set to true, and the file path and
     * description are blank.
     */
    fun delete(alertDialog: AlertDialog?) {
        val body = CreateWorkBody().apply {
            filePath = ""
            courseId = detailDate.courseId
            lessonName = detailDate.courseName
            date = model.datePersian
            deyId = detailDate.dayId
            masterId = programConsultantActivity.masterId
            deleted = true
            token = Utils.getToken(view.context)
            activityId = detailDate.id
            description = ""
        }
        ServiceHelper.createWork(body, object : Observer<MyResponse<WorkFolderResult.DailyActivityList>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: MyResponse<WorkFolderResult.DailyActivityList>) {
                // Code 0 with a non-null result removes the row. Code 0 with a null result, or any
                // other code, leaves the list unchanged, and in every case the server message is
                // shown.
                when (t.code) {
                    0 -> {
                        t.result?.apply {
                            deleteFromListNew()
                        }
                        view.context.toast(t.message)
                    }
                    else -> view.context.toast(t.message)
                }
                // The dialog is dismissed for every response code. On a network error the dialog
                // stays open after the error toast.
                alertDialog?.dismiss()
            }

            override fun onError(e: Throwable) {
                view.context.toast("خطا در برقراری ارتباط با سرور")
            }

        })
    }
}
