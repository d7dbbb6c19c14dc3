/*
 * Binds one forum question to a list row and drives the owner's edit and delete actions for it.
 * initializeView fills the row, sends a tap to the detail screen, and opens a popup menu from the
 * more button. The edit dialog starts the category and image pickers on FromActivity, which
 * returns their results through onTypeResult with request code 2000 or 2001. A picked image goes
 * out as a multipart upload, whose delegate drives a progress dialog and stores the returned
 * server path in photoUrl for the save request. Delete and save both go through
 * ServiceHelper.createQuestionFrom. The course name and id travel through fields on the
 * FromActivity class, which edit sets and each save reply clears.
 */
package com.rentevel.studentayandesazan.ui.type.from

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calririx.rentevel.filepickerdabir.activity.ImagePickActivity
import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.result.FromFileResult
import com.rentevel.studentayandesazan.model.result.QuestionsFromResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.CourseInsertQuestionFromActivity
import com.rentevel.studentayandesazan.ui.activity.DetailQuestionFromActivity
import com.rentevel.studentayandesazan.ui.activity.FromActivity
import com.rentevel.studentayandesazan.util.MainDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.File
import java.io.Serializable

import kotlinx.android.synthetic.main.dialog_upload_from.view.*
import kotlinx.android.synthetic.main.dialog_upload_progress.view.*
import kotlinx.android.synthetic.main.type_question_from.view.*

import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadService
import net.gotev.uploadservice.UploadStatusDelegate

/**
 * One row of the question list. Only a successful delete uses questions, the list the adapter
 * shows, and indexQuestion, this row's place in it. tvNoQuestionFrom is shown once that list is
 * empty. fromActivity hosts the dialogs and pickers and passes picker results back to
 * onTypeResult.
 */
class TypeQuestionFrom(private val model: QuestionsFromResult.Question,
                       private val recyclerViewFrom: RecyclerView,
                       private val questions: MutableList<DataItemBase<Any>>,
                       private val tvNoQuestionFrom: AppCompatTextView,
                       private val indexQuestion: Int,
                       private val fromActivity: FromActivity
) : DataItemBase<Any>(R.layout.type_question_from) {

    /**
     * Root of the edit dialog. It stays null until initDialogEditQuestion runs, and the validators
     * and upload callbacks dereference it with !!.
     */
    private var dialogViewFile: View? = null
    private var alertDialogFile: AlertDialog? = null
    private var alertDialogUpload: AlertDialog? = null
    /**
     * Progress dialog for the current upload. It is nulled once the upload reaches 100% or
     * completes, so the next upload builds a fresh one.
     */
    private var alertDialogProgress: AlertDialog? = null
    private var viewDialogUploadProgress: View? = null
    /**
     * False until the first progress callback of an upload has built the progress dialog.
     * startUploadFile resets it so each upload gets its own dialog.
     */
    private var isUploadStart: Boolean = false
    private var myFile: File? = null
    /**
     * Server path of the question image sent on save; empty means no image. It is filled from the
     * model when the edit dialog opens or from a finished upload, and cleared by the delete button
     * and after each save reply.
     */
    private var photoUrl = ""
    private var dispos: Disposable? = null

    /**
     * The image block is always hidden in the row. Tapping the row opens the detail screen with
     * the whole model passed as a Serializable extra.
     */
    override fun initializeView(view: View) {
        view.llImgQuestion.hide()

        view.tvLessonNameFrom.text = model.categoryName
        view.tvDateFrom.text = model.time
        view.tvQuestionTitle.text = model.title
        view.tvQuestion.text = model.topic
        view.tvCommentNum.text = model.commentNumber.toString()
        view.tvVisitedNum.text = model.visitedNumber.toString()
        view.tvUseFullNum.text = model.usefullNumber.toString()

        view.setOnClickListener {
            val intent = Intent(view.context!!, DetailQuestionFromActivity::class.java)
            intent.putExtra("model", model as Serializable)
            view.context!!.startActivity(intent)
        }

        setStatus()

        view.imgMore.setOnClickListener {
            showMenu(view.imgMore)
        }
    }

    /**
     * Shows the status block only for the current user's own questions, so currentUser must not be
     * null. Status 0, 1 and 2 each set their own label and color; any other value leaves the label
     * text and color untouched.
     */
    private fun setStatus() {
        if (model.currentUser!!) {
            view.rlMeQuestion.show()
            when (model.status) {
                0 -> {
                    view.tvStatus.text = "در حال بررسی"
                    view.tvStatus.setTextColor(Color.parseColor("#d66b00"))
                }
                1 -> {
                    view.tvStatus.text = "تایید"
                    view.tvStatus.setTextColor(Color.parseColor("#237655"))
                }
                2 -> {
                    view.tvStatus.text = "عدم تایید"
                    view.tvStatus.setTextColor(Color.parseColor("#990005"))
                }
            }
        } else {
            view.rlMeQuestion.hide()

        }
    }

    /**
     * Edit copies the question's course name and id into FromActivity's shared fields and
     * registers this row with the activity before opening the dialog, so later picker results
     * reach this item. Delete asks for confirmation first and passes the open alert so the request
     * can close it.
     */
    private fun showMenu(v: View) {
        val popup = PopupMenu(v.context, v)
        popup.menuInflater.inflate(R.menu.menu_from, popup.menu)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.questionEdit -> {
                    FromActivity.lessonName = model.categoryName!!
                    FromActivity.courseId = model.categoryId!!
                    fromActivity.setTypeQuestionFrom(this)
                    initDialogEditQuestion()
                }
                R.id.questionDelete -> {
                    MainDialog(v.context!!).showAlertMessage("حذف سوال", "آیا از حذف سوال مطمئن هستید؟", true, object : MainDialog.MyListener {
                        override fun doThis(alertDialog: AlertDialog) {
                            deleteQuestion(model.id!!, alertDialog)
                        }
                    })
                }

            }
            true
        }
        popup.show()
    }

    /**
     * Delete uses the same createQuestionFrom call as save, with the question id as the third
     * argument and the fifth flag true where save passes false. On code 0 the row leaves
     * questions; 400 ms later the adapter is told of the removal at indexQuestion, then refreshed
     * as a whole, and the empty-list text is toggled. Any other code shows the server message, and
     * a transport error shows a fixed toast. Every reply closes the alert.
     */
    fun deleteQuestion(s: String, alertDialog: AlertDialog?) {
        ServiceHelper.createQuestionFrom(Utils.fromBody(0, 0, s, false, true, "", "", "", "", "", view.context), object : Observer<MyResponse<QuestionsFromResult.Question>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: MyResponse<QuestionsFromResult.Question>) {
                alertDialog?.cancel()
                if (t.code != 0)
                    view.context.toast(t.message)
                else {
                    questions.remove(this@TypeQuestionFrom)
                    Handler().postDelayed({
                        (recyclerViewFrom.adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyItemRemoved(indexQuestion)
                        (recyclerViewFrom.adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyDataSetChanged()
                        if (questions.size == 0)
                            tvNoQuestionFrom.show()
                        else
                            tvNoQuestionFrom.hide()
                    }, 400)
                }
            }

            override fun onError(e: Throwable) {
                alertDialog?.cancel()
                Toast.makeText(view.context, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Builds a fresh edit dialog on each call, prefilled from the model. The category and image
     * buttons start activities on fromActivity with request codes 2000 and 2001.
     */
    fun initDialogEditQuestion() {
        val builder = AlertDialog.Builder(view.context)
        dialogViewFile = fromActivity.layoutInflater.inflate(R.layout.dialog_upload_from, null)
        builder.setView(dialogViewFile)
        alertDialogFile = builder.create()

        dialogViewFile!!.etTitleQuestionFrom.setText(model.title)
        dialogViewFile!!.etDescriptionQuestionFrom.setText(model.topic)
        dialogViewFile!!.etCategoryQuestion.setText(model.categoryName)
        // An existing image is kept: photoUrl starts as model.filePath, so an edit saved without a
        // new upload sends it back. The delete button or a new upload replaces it.
        if (model.filePath.isNullOrEmpty()) {
            dialogViewFile?.imgDeleteFileFrom?.hide()
            dialogViewFile!!.frameImgQuestion.hide()
        } else {
            photoUrl = model.filePath!!
            dialogViewFile?.imgDeleteFileFrom?.show()
            dialogViewFile!!.frameImgQuestion.show()
            dialogViewFile!!.etFilePathQuestion.setText("فایل موجود می باشد")
            Glide.with(view.context).load(model.filePath).into(dialogViewFile!!.imgQuestionFrom)
        }

        // The picked category only changes this text box. The course sent on save comes from
        // FromActivity.courseId and lessonName.
        dialogViewFile?.btnSelectCategoryFrom?.setOnClickListener {
            val intent = Intent(fromActivity, CourseInsertQuestionFromActivity::class.java)
            fromActivity.startActivityForResult(intent, 2000)
        }

        dialogViewFile?.btnSelectFileFrom?.setOnClickListener {
            // Registers this row again so the image result for request 2001 reaches this item.
            fromActivity.setTypeQuestionFrom(this)
            selectFile()
        }
        // Clearing photoUrl makes the next save send no image.
        dialogViewFile?.imgDeleteFileFrom?.setOnClickListener {
            photoUrl = ""
            dialogViewFile?.frameImgQuestion?.hide()
            dialogViewFile?.imgQuestionFrom?.setImageResource(0)
            dialogViewFile!!.etFilePathQuestion.setText("فایل موجود نمی باشد")
        }


        dialogViewFile?.btnUploadQuestion?.setOnClickListener {

            // All three validators run before the check, so each one sets or hides its own alert.
            // The when then shows only the first failing alert, in the order description, title,
            // category. Example: title "abc" with a 5-character description shows only the
            // description alert.
            val validTitle = validateTitle(dialogViewFile!!.etTitleQuestionFrom.text.toString())
            val validDescription = validateDescription(dialogViewFile!!.etDescriptionQuestionFrom.text.toString())
            val validCategory = validateCategory(dialogViewFile!!.etCategoryQuestion.text.toString())
            when {
                !validDescription -> dialogViewFile!!.tvDescriptionAlertFrom.show()
                !validTitle -> dialogViewFile!!.tvTitleAlertFrom.show()
                !validCategory -> dialogViewFile!!.tvCategoryAlertQuestion.show()
                validTitle && validDescription && validCategory -> {
                    createQuestionFrom()
                }
            }

        }


        alertDialogFile?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogFile!!.show()
    }

    /**
     * A title is valid when it has at least 4 characters after trimming; for example, "  abc "
     * trims to 3 and fails. On failure the method only sets the alert text, and the caller decides
     * whether to show it.
     */
    private fun validateTitle(title: String): Boolean {
        return if (title.trim().isEmpty()) {
            dialogViewFile!!.tvTitleAlertFrom.text = "عنوان خالی می باشد"
            false
        } else {
            if (title.trim().length >= 4) {
                dialogViewFile!!.tvTitleAlertFrom.hide()
                true
            } else {
                dialogViewFile!!.tvTitleAlertFrom.text = "عنوان نمی تواند کمتر از 4 کاراکتر باشد"
                false
            }
        }
    }

    /**
     * Same rule as validateTitle, with a minimum of 10 trimmed characters.
     */
    private fun validateDescription(description: String): Boolean {
        return if (description.trim().isEmpty()) {
            dialogViewFile!!.tvDescriptionAlertFrom.text = "توضیحات خالی می باشد"

            false
        } else {
            if (description.trim().length >= 10) {
                dialogViewFile!!.tvDescriptionAlertFrom.hide()
                true
            } else {
                dialogViewFile!!.tvDescriptionAlertFrom.text = "فیلد توضیحات نمی تواند کمتر از 10 کاراکتر باشد"
                false
            }
        }
    }

    /**
     * Any non-blank course name is valid; there is no length check.
     */
    private fun validateCategory(category: String): Boolean {
        return if (category.trim().isEmpty()) {
            dialogViewFile!!.tvCategoryAlertQuestion.text = "نام درس نمی تواند خالی باشد"
            false
        } else {
            dialogViewFile!!.tvCategoryAlertQuestion.hide()
            true
        }
    }

    /**
     * Sends the edit with the question id, photoUrl and the typed title and description. On code 0
     * the activity reloads its list through refreshList(false) before the dialog closes; any other
     * code only shows the message. Both replies clear photoUrl and the shared course fields. A
     * transport error hides the spinner and closes the dialog but leaves those values as they are.
     */
    private fun createQuestionFrom() {
        dialogViewFile?.progressBarUploadQuestionFrom?.show()
        ServiceHelper.createQuestionFrom(Utils.fromBody(0, 0, model.id!!, false, false, photoUrl, dialogViewFile?.etDescriptionQuestionFrom?.text.toString(), dialogViewFile?.etTitleQuestionFrom?.text.toString(), FromActivity.courseId, FromActivity.lessonName, view.context), object : Observer<MyResponse<QuestionsFromResult.Question>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: MyResponse<QuestionsFromResult.Question>) {
                if (t.code != 0) {
                    dialogViewFile?.progressBarUploadQuestionFrom?.hide()
                    alertDialogFile?.dismiss()
                    photoUrl = ""
                    FromActivity.courseId = ""
                    FromActivity.lessonName = ""
                    view.context.toast(t.message)
                } else {
                    fromActivity.refreshList(false)
                    dialogViewFile?.progressBarUploadQuestionFrom?.hide()
                    alertDialogFile?.dismiss()
                    view.context.toast(t.message)
                    photoUrl = ""
                    FromActivity.courseId = ""
                    FromActivity.lessonName = ""
                }
            }

            override fun onError(e: Throwable) {
                dialogViewFile?.progressBarUploadQuestionFrom?.hide()
                alertDialogFile?.dismiss()
                view.context.toast("خطا در برقراری ارتباط با سرور")

            }
        })
    }

    /**
     * Opens the image picker only when the storage permission is granted; a refusal does nothing.
     */
    @SuppressLint("CheckResult")
    fun selectFile() {
        val rxPermissions = RxPermissions(fromActivity as FragmentActivity)
        rxPermissions
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it)
                    openFolder()
            }
    }

    /**
     * Limits the picker to one png, jpeg or jpg image. The chosen path returns to onTypeResult
     * with request code 2001.
     */
    private fun openFolder() {
        val intent = Intent(view.context, ImagePickActivity::class.java)
        intent.putExtra("Suffix", arrayOf("png", "jpeg", "jpg"))
        intent.putExtra("MaxNumber", 1)
        intent.putExtra("isNeedFolderList", true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        fromActivity.startActivityForResult(intent, 2001)
    }

    /**
     * Starts a multipart upload of the file under the form field "file", with the text after the
     * last dot of the path as the extension parameter; for example, "/pics/a.b.jpg" sends "jpg".
     * The inline spinner stays visible until a reply with code 0 arrives. Exceptions thrown while
     * building or starting the request are caught and shown as a failed upload.
     */
    private fun uploadBegin(path: String) {
        dialogViewFile?.progressBarImgQuestion?.visibility = View.VISIBLE
        myFile = File(path)
        val fileName = myFile!!.path
        val fileNameSplit = fileName.split(".")

        try {
            MultipartUploadRequest(view.context, "${ServiceHelper.SERVICE_BASE_URL_Dynamic}/Forum/UploadFile").addFileToUpload(path, "file")
                .setUtf8Charset()
                .addParameter("ExtentionType", fileNameSplit.last())
                .apply {
                    addParameter("Token", Utils.getToken(view.context))
                    addParameter("CultureId", "1065")
                    addHeader("Accept", "application/json")
                    setNotificationConfig(UploadNotificationConfig())
                    // The upload service may retry the request up to two times.
                    setMaxRetries(2)

                    setDelegate(object : UploadStatusDelegate {
                        // The first callback only creates the progress dialog and sets
                        // isUploadStart; later callbacks update it. At 100% the dialog is closed
                        // and the file reference dropped.
                        override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
                            if (isUploadStart) {
                                showDialogUploadProgress(uploadInfo!!.progressPercent)
                                if (uploadInfo.progressPercent == 100) {
                                    alertDialogProgress?.dismiss()
                                    myFile = null
                                    alertDialogProgress = null
                                }
                            } else {
                                showDialogUploadProgress(uploadInfo!!.progressPercent)
                                isUploadStart = true
                            }
                        }

                        // Closes the progress dialog and hides the spinner. photoUrl keeps its
                        // earlier value, so a later save still sends the previous image.
                        override fun onError(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?, exception: Exception?) {
                            alertDialogProgress?.dismiss()
                            dialogViewFile?.progressBarImgQuestion?.hide()
                            view.context.toast("خطا در اپلود فایل مجددا تلاش کنید")
                        }

                        override fun onCompleted(context: Context?, uploadInfo: UploadInfo?, serverResponse: ServerResponse?) {
                            // A missing response or body leaves the spinner and the progress
                            // dialog as they are. Only code 0 hides the spinner, shows the image
                            // and sets photoUrl; a body that is not a reply (an error page, or
                            // empty) is told as a failed upload.
                            if (serverResponse != null) {
                                if (serverResponse.bodyAsString != null) {
                                    val result = serverResponse.bodyAsString
                                    val fileFrom = try { Gson().fromJson(result, ResultParent.FileFrom::class.java) } catch (e: JsonSyntaxException) { null }
                                    if (fileFrom == null || fileFrom.code != 0)
                                        view.context.toast(fileFrom?.message ?: "خطا در اپلود فایل مجددا تلاش کنید")
                                    else {
                                        dialogViewFile?.progressBarImgQuestion?.visibility = View.GONE
                                        dialogViewFile?.frameImgQuestion?.visibility = View.VISIBLE
                                        // The reply's result is cast to FromFileResult, and its
                                        // filePath must be non-null.
                                        Glide.with(view.context).load((fileFrom.result as FromFileResult).filePath!!).into(dialogViewFile!!.imgQuestionFrom)
                                        view.context.toast("با موفقیت اپلود شد")
                                        photoUrl = (fileFrom.result as FromFileResult).filePath!!

                                    }
                                    alertDialogProgress?.dismiss()
                                    myFile = null
                                    alertDialogProgress = null
                                }
                            }
                        }

                        override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {

                        }

                    })
                }
                .startUpload()
        } catch (ignored: Exception) {
            dialogViewFile?.progressBarImgQuestion?.hide()
            view.context.toast("خطا در اپلود فایل مجددا تلاش کنید")
        }
    }

    /**
     * Resets isUploadStart so the next progress callback builds a new dialog. An empty path starts
     * no upload.
     */
    private fun startUploadFile(path: String) {
        isUploadStart = false
        alertDialogUpload?.cancel()
        if (path != "") {
            uploadBegin(path)
        }
    }

    /**
     * Synchronized on this item, so building the dialog and applying a progress update cannot
     * interleave. The bar shows one more than the reported percent: 42 shows 43%, and 99 shows
     * 100% just before the callback for 100 closes the dialog.
     */
    @Synchronized
    private fun showDialogUploadProgress(progress: Int) {
        if (!isUploadStart) {
            alertDialogProgress = null
            val builderUploadProgress = AlertDialog.Builder(view.context)
            viewDialogUploadProgress = LayoutInflater.from(view.context).inflate(R.layout.dialog_upload_progress, null, false)
            // Cancel stops the upload service and closes the progress dialog.
            viewDialogUploadProgress!!.cancelUpload?.setOnClickListener {
                dispos?.dispose()
                dispos = null
                UploadService.stop(view.context, true)
                alertDialogProgress?.cancel()
            }
            builderUploadProgress.setView(viewDialogUploadProgress)
            alertDialogProgress = builderUploadProgress.create()
            alertDialogProgress?.setCancelable(false)
            alertDialogProgress?.window?.setBackgroundDrawableResource(R.color.divider)
            alertDialogProgress?.show()
        } else {
            if (progress != 100) {
                viewDialogUploadProgress?.progressUpload?.progress = progress + 1
                viewDialogUploadProgress?.textUploadProgress?.text = "${progress + 1}%"
            } else {
                alertDialogProgress?.dismiss()
                myFile = null
                alertDialogProgress = null
            }
        }
    }

    // 2000: category picked, 2001: image picked for upload
    fun onTypeResult(result: String, requestCode: Int) {
        // FromActivity calls this with the picker's result string after the row has been
        // registered through setTypeQuestionFrom. Any other request code is ignored.
        when (requestCode) {
            2000 -> {
                dialogViewFile?.etCategoryQuestion?.setText(result)
            }
            2001 -> {
                startUploadFile(result)
            }
        }
    }


}
