/*
 * Binds one exam inbox entry (an ExamResult.Info.Items) to the type_exam_inbox row layout, and
 * handles both downloading that entry's attached file and sending an answer to it. For downloads,
 * the row registers itself as a listener on the default Fetch instance in initializeView and
 * removes itself in releaseView. It matches Fetch records to itself by the id of a Request built
 * from the model's file path, and keeps the result as a Persian label in statusDownload that
 * decides icons, progress bars and the action sent to DownloadServiceNew. For answers, a dialog
 * either posts an AnswerExamBody through ServiceHelper when no file is picked, or runs a multipart
 * upload with its own progress dialog when inboxExamActivity.path1 holds a file. A successful new
 * answer inserts a fresh TypeInboxExam at index 0 of the shared itemList and scrolls the shared
 * recycler there.
 */
package com.rentevel.studentayandesazan.ui.type.type_online_exam

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.filepickerdabir.activity.AudioPickActivity
import com.calririx.rentevel.filepickerdabir.activity.ImagePickActivity
import com.calririx.rentevel.filepickerdabir.activity.NormalFilePickActivity
import com.calririx.rentevel.filepickerdabir.activity.VideoPickActivity
import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.AnswerExamBody
import com.rentevel.studentayandesazan.model.result.ExamResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.service.download.DownloadServiceNew
import com.rentevel.studentayandesazan.ui.activity.InboxExamActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.dialog_exam_answer.view.*
import kotlinx.android.synthetic.main.dialog_upload_progress.view.*
import kotlinx.android.synthetic.main.type_exam_inbox.view.*

import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.ServerResponse
import net.gotev.uploadservice.UploadInfo
import net.gotev.uploadservice.UploadNotificationConfig
import net.gotev.uploadservice.UploadService
import net.gotev.uploadservice.UploadStatusDelegate

/**
 * One recycler row. itemList and recyclerInboxExam are shared by every row, so rows built for new
 * answers go into the same list and adapter. idExam is only passed on to those new rows.
 */
class TypeInboxExam(val model: ExamResult.Info.Items,
                    private var onCallbackNameFile: OnCallbackNameFile,
                    val inboxExamActivity: InboxExamActivity,
                    val recyclerInboxExam: RecyclerView,
                    val itemList: ArrayList<TypeInboxExam>,
                    val idExam: Int)
    : DataItemBase<Any>(R.layout.type_exam_inbox), FetchListener {

    /**
     * Stays false until the first upload progress callback. That first call builds the progress
     * dialog, and every later call only updates it.
     */
    private var isUploadStart: Boolean = false
    /**
     * The answer or edit dialog currently open. It is replaced each time one of the dialog methods
     * runs and dismissed once a send succeeds.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Root of the most recently inflated dialog_exam_answer. Because it is lateinit, answer,
     * answerExam and openFolder must only run after getDialogUpload or getDialogEdit has inflated
     * it; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var vw: View
    /**
     * Answer file kind chosen in the dialog, following the same codes as the row icons and
     * openFolder: "1" audio, "2" video, "4" image, and "3" or any other value a document.
     */
    private var fileType = "1"
    /**
     * Mirrors whether imgMore was last shown through showMenuButton or hidden through
     * hideMenuButton.
     */
    private var isShowMenuButton: Boolean = false
    /**
     * Upload progress dialog. It is set back to null after each dismissal, so the next upload
     * builds a new one.
     */
    private var alertDialogProgress: AlertDialog? = null
    /**
     * A single request body reused by answer, deleteAnswer and the edit dialog. Each send
     * overwrites the fields it needs, so values left over from an earlier call only survive in
     * fields that call does not set.
     */
    private val answerExamBody = AnswerExamBody()
    private var dispos: Disposable? = null
    /**
     * Label built by getStatusDownload from the Fetch status: "مشاهده" for COMPLETED, "توقف" for
     * DOWNLOADING, "ادامه" for PAUSED, "صف" for QUEUED, and "دانلود" otherwise.
     */
    var statusDownload = "دانلود"
    /**
     * Preferences store named "ExamCode". It supplies "examCode" as the examId of uploads and
     * "examName" as the download title.
     */
    private var sharedPreferencesHelper: SharedPreferencesHelper? = null
    private var viewDialogUploadProgress: View? = null
    private var intent: Intent? = null
    /**
     * Built once per row by initDownloadManager. Fetch derives a request id from its url and file,
     * so rebuilding from the same model gives the same id, and every listener callback compares
     * against that id.
     */
    @Volatile
    private var request: Request? = null

    /**
     * Fills the row from the model, sets up the Fetch request and listener, then asynchronously
     * reads every Fetch download to restore this file's progress, size text and icons before
     * wiring the click handlers.
     */
    override fun initializeView(view: View) {
        sharedPreferencesHelper = SharedPreferencesHelper(view.context, "ExamCode")

        view.tvDetailsSender.text = model.description

        // The expand button only appears when the description needs more than one line.
        if (view.tvDetailsSender.lineCount > 1) {
            view.btnDetailsSender.show()
        } else
            view.btnDetailsSender.hide()


        view.tvDateSenderExam.text = model.dateString
        // This is the size from the model. setSizeFileDownloaded may replace it with a
        // downloaded/total figure once the Fetch list arrives.
        view.tvFileSize.text = Utils.getRealSizeFile(model.fileSize?.toLong())


        // The icon and tint follow the file kind code. A code outside "1" to "4" leaves whatever
        // drawable the layout already had.
        if (model.fileType == "1") {
            view.imgFileType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_microphone))
            view.imgFileType.setColorFilter(ContextCompat.getColor(view.context, R.color.orange_media), PorterDuff.Mode.SRC_IN)
        } else if (model.fileType == "2") {
            view.imgFileType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_play_button))
            view.imgFileType.setColorFilter(ContextCompat.getColor(view.context, R.color.pdf), PorterDuff.Mode.SRC_IN)
        } else if (model.fileType == "3") {
            view.imgFileType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pdf))
            view.imgFileType.setColorFilter(ContextCompat.getColor(view.context, R.color.resume), PorterDuff.Mode.SRC_IN)
        } else if (model.fileType == "4") {
            view.imgFileType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_img))
            view.imgFileType.setColorFilter(ContextCompat.getColor(view.context, R.color.voice), PorterDuff.Mode.SRC_IN)
        }

        // This must run before getDownloads below, because getStatusFile and setSizeFileDownloaded
        // skip matching while request is null.
        initDownloadManager()

        // Runs when Fetch delivers its list. The list is first stored on the activity, where
        // getStatusFile and setSizeFileDownloaded read it. Example: a PAUSED record gives "ادامه",
        // which shows the determinate bar, and the block further down then sets ic_download.
        Fetch.getDefaultInstance().getDownloads {
            inboxExamActivity.listDownload = it
            statusDownload = getStatusDownload()


            setSizeFileDownloaded()

            // While paused or downloading, the real percentage bar is shown, with its value
            // already set inside getStatusFile.
            if (statusDownload == "ادامه" || statusDownload == "توقف") {
                view.progressDownloadS.visibility = View.VISIBLE
                view.progress_indeterminateS.visibility = View.INVISIBLE

            } else {

                // A queued download has no percentage yet, so the indeterminate spinner is shown
                // instead.
                if (statusDownload == "صف") {
                    view.progressDownloadS.visibility = View.INVISIBLE
                    view.progress_indeterminateS.visibility = View.VISIBLE
                    view.iconDownloadS.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
                } else {
                    view.progressDownloadS.visibility = View.INVISIBLE
                    view.progress_indeterminateS.visibility = View.INVISIBLE
                    view.iconDownloadS.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
                }

            }
            // This runs after the block above and sets the icon for every status except "صف",
            // which keeps the icon chosen there.
            if (statusDownload == "توقف") {
                view.iconDownloadS.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
            } else if (statusDownload != "صف") {
                view.iconDownloadS.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
            }

            // Once the file is fully downloaded, the download button is hidden.
            if (statusDownload == "مشاهده") {
                view.btnDownloadSender.visibility = View.GONE
            } else {
                view.btnDownloadSender.visibility = View.VISIBLE
            }
        }

        // The description view expands and collapses over 750 ms with an overshoot on both
        // directions.
        view.tvDetailsSender.setAnimationDuration(750L)
        view.tvDetailsSender.setInterpolator(OvershootInterpolator())
        view.tvDetailsSender.setExpandInterpolator(OvershootInterpolator())
        view.tvDetailsSender.setCollapseInterpolator(OvershootInterpolator())

        // The toggle listener receives the whole row view.
        view.btnDetailsSender.setOnClickListener(DetailsToggleClickListener(view))

        // isSend must be non-null here, or the !! throws. The answer entry is only offered while
        // the exam has not been sent.
        if (model.isSend!!) {
            view.liAnswer.visibility = View.GONE
        } else {
            view.liAnswer.visibility = View.VISIBLE
        }


        // With no attached file, both the file kind and the download section are hidden.
        if (model.filePath.isNullOrEmpty()) {
            view.liFileType.visibility = View.GONE
            view.liDownload.visibility = View.GONE
        } else {
            view.liFileType.visibility = View.VISIBLE
            view.liDownload.visibility = View.VISIBLE
        }

        view.imgMore.setOnClickListener(EmptyClickListener)

        view.liAnswer.setOnClickListener {
            getDialogUpload()
        }

        // The download listener receives this row, so it can call startDownloadFile,
        // stopDownloadFile or resumeDownloadFile.
        view.btnDownloadSender.setOnClickListener(DownloadClickListener(this, view))

        // Shares plain text made of a teacher name line followed by the file URL. A null URL adds
        // nothing after the name line.
        view.btnShareFileSender.setOnClickListener {

            val body = "نام معلم: ${Utils.modelToken(view.context)?.fullName}" + "\n"

            val url = model.filePath

            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body + (url ?: ""))
            view.context.startActivity(Intent.createChooser(sharingIntent, ""))
        }

        // Tapping the row itself goes to a listener that receives this item and the row view.
        view.setOnClickListener(ViewFileClickListener(this, view))
    }

    /**
     * Builds a popup anchored to the given view, and routes item clicks to a listener that
     * receives this item and that view.
     */
    private fun showMenu(view: View) {
        val popup = PopupMenu(view.context, view)
        val inflater: MenuInflater = popup.menuInflater
        popup.setOnMenuItemClickListener(DeleteMenuItemClickListener(this, view))
        popup.show()
    }

    /**
     * Opens a fresh answer dialog for a new answer. It resets fileType to "1" and clears path1, so
     * a file picked for an earlier dialog is not sent with this one.
     */
    private fun getDialogUpload() {
        val builder = AlertDialog.Builder(view.context!!)
        vw = inboxExamActivity.layoutInflater.inflate(R.layout.dialog_exam_answer, null)
        builder.setView(vw)
        alertDialog = builder.create()
        vw.btnDeleteFile.visibility = View.GONE
        vw.btnSelectFileAnswer.isEnabled = true
        fileType = "1"
        inboxExamActivity.path1 = ""

        // The four type buttons are kept exclusive by hand. Every change, checked or not, clears
        // the picked file and its name, so the file on hand always matches the selected kind.
        vw.rbAudioAnswer.setOnCheckedChangeListener { buttonView, isChecked ->
            inboxExamActivity.myFile = null
            inboxExamActivity.path1 = ""
            vw.etFilePathAnswer.setText("")
            if (isChecked) {

                fileType = "1"
                vw.rbClipAnswer.isChecked = false
                vw.rbDocAnswer.isChecked = false
                vw.rbPhotoAnswer.isChecked = false
            }
        }

        vw.rbClipAnswer.setOnCheckedChangeListener { buttonView, isChecked ->
            inboxExamActivity.myFile = null
            inboxExamActivity.path1 = ""
            vw.etFilePathAnswer.setText("")
            if (isChecked) {

                fileType = "2"
                vw.rbAudioAnswer.isChecked = false
                vw.rbDocAnswer.isChecked = false
                vw.rbPhotoAnswer.isChecked = false
            }
        }

        vw.rbPhotoAnswer.setOnCheckedChangeListener { buttonView, isChecked ->
            inboxExamActivity.myFile = null
            inboxExamActivity.path1 = ""
            vw.etFilePathAnswer.setText("")
            if (isChecked) {
                fileType = "4"
                vw.rbClipAnswer.isChecked = false
                vw.rbAudioAnswer.isChecked = false
                vw.rbDocAnswer.isChecked = false
            }
        }

        vw.rbDocAnswer.setOnCheckedChangeListener { buttonView, isChecked ->
            inboxExamActivity.myFile = null
            inboxExamActivity.path1 = ""
            vw.etFilePathAnswer.setText("")
            if (isChecked) {
                fileType = "3"
                vw.rbClipAnswer.isChecked = false
                vw.rbAudioAnswer.isChecked = false
                vw.rbPhotoAnswer.isChecked = false
            }
        }

        // A description is required either way. With no picked file the answer is posted as JSON
        // through answer(false); with a file it is uploaded as multipart through answerExam.
        vw.btnUploadAnswer.setOnClickListener {
            if (inboxExamActivity.path1 == "") {
                if (vw.etDescriptionAnswer.text.toString() == "") {
                    vw.tvDescriptionAlertAnswer.show()
                } else {
                    vw.tvDescriptionAlertAnswer.hide()
                    answer(false)
                }
            } else {
                if (vw.etDescriptionAnswer.text.toString() == "") {
                    vw.tvDescriptionAlertAnswer.show()
                } else {
                    vw.tvDescriptionAlertAnswer.hide()
                    vw.etFilePathAnswer.setText(inboxExamActivity.displayName1)
                    answerExam(inboxExamActivity.path1, false)
                }
            }
        }

        // The picker opened depends on the type selected at the moment of the click.
        vw.btnSelectFileAnswer.setOnClickListener {
            selectFile(fileType)
        }

        // The window background is made transparent so only the layout's own shape shows around
        // the dialog.
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog?.show()
    }

    /**
     * Same dialog prefilled for editing the shown answer. The description, file status text and
     * delete button reflect this row's model, and sends are made with edit set to true.
     */
    private fun getDialogEdit() {
        val builder = AlertDialog.Builder(view.context!!)
        vw = inboxExamActivity.layoutInflater.inflate(R.layout.dialog_exam_answer, null)
        builder.setView(vw)
        alertDialog = builder.create()

        vw.etDescriptionAnswer.setText(model.description)
        if (model.filePath.isNullOrEmpty()) {
            vw.btnDeleteFile.visibility = View.GONE
            vw.etFilePathAnswer.setText("فایل موجود نمی باشد")
        } else {
            vw.btnDeleteFile.visibility = View.VISIBLE
            vw.etFilePathAnswer.setText("فایل موجود می باشد")
        }

        // The radio buttons are checked before their listeners are attached, so prefilling does
        // not run the listener bodies.
        if (!model.filePath.isNullOrEmpty()) {
            when (model.fileType) {
                "1" -> {
                    vw.rbAudioAnswer.isChecked = true
                    fileType = "1"
                }

                "2" -> {
                    vw.rbClipAnswer.isChecked = true
                    fileType = "2"
                }

                "3" -> {
                    vw.rbDocAnswer.isChecked = true
                    fileType = "3"

                }

                "4" -> {
                    vw.rbPhotoAnswer.isChecked = true
                    fileType = "4"
                }
            }
        }

        // Dropping the current file clears path1 and marks the body as file-changed.
        vw.btnDeleteFile.setOnClickListener {
            inboxExamActivity.path1 = ""
            answerExamBody.fileIsChange = true
            vw.etFilePathAnswer.setText("فایل موجود نمی باشد")
        }

        // Here fileIsChange is set from path1 when the dialog opens. answer() later overwrites it
        // with false before posting.
        answerExamBody.fileIsChange = inboxExamActivity.path1.isEmpty()

        vw.btnSelectFileAnswer.setOnClickListener {
            selectFile(fileType)
        }

        // Unlike the new-answer dialog, these listeners only switch fileType and keep any file
        // already picked.
        vw.rbAudioAnswer.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {


                fileType = "1"
                vw.rbClipAnswer.isChecked = false
                vw.rbDocAnswer.isChecked = false
                vw.rbPhotoAnswer.isChecked = false
            }
        }

        vw.rbClipAnswer.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                fileType = "2"
                vw.rbAudioAnswer.isChecked = false
                vw.rbDocAnswer.isChecked = false
                vw.rbPhotoAnswer.isChecked = false
            }
        }

        vw.rbPhotoAnswer.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                fileType = "4"
                vw.rbClipAnswer.isChecked = false
                vw.rbAudioAnswer.isChecked = false
                vw.rbDocAnswer.isChecked = false
            }
        }

        vw.rbDocAnswer.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                fileType = "3"
                vw.rbClipAnswer.isChecked = false
                vw.rbAudioAnswer.isChecked = false
                vw.rbPhotoAnswer.isChecked = false
            }
        }

        // Same validation as the new-answer dialog, but it calls answer(true) or answerExam with
        // edit true, so no row is added on success.
        vw.btnUploadAnswer.setOnClickListener {
            if (inboxExamActivity.path1 == "") {
                if (vw.etDescriptionAnswer.text.toString() == "") {
                    vw.tvDescriptionAlertAnswer.visibility = View.VISIBLE
                } else {
                    vw.tvDescriptionAlertAnswer.visibility = View.GONE
                    answer(true)
                }
            } else {
                if (vw.etDescriptionAnswer.text.toString() == "") {
                    vw.tvDescriptionAlertAnswer.visibility = View.VISIBLE
                } else {
                    vw.tvDescriptionAlertAnswer.visibility = View.GONE


                    vw.etFilePathAnswer.setText(inboxExamActivity.displayName1)
                    answerExam(inboxExamActivity.path1, true)

                }
            }
        }

        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog?.show()
    }

    /**
     * The picker is launched only if WRITE_EXTERNAL_STORAGE is granted. A denial does nothing.
     */
    private fun selectFile(fileType: String) {
        RxPermissions(inboxExamActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer { aBoolean ->
            if (aBoolean) {
                openFolder(fileType)
            }
        })
    }

    /**
     * Starts the file picker for the given kind, limited to one file with a folder list. The
     * request code (768, 512 or 256 here) comes back to inboxExamActivity with the result. The
     * callback then receives the dialog's path field right after the picker is started, before any
     * file has been chosen.
     */
    private fun openFolder(type: String) {
        when (type) {
            "1" -> {
                val intent = Intent(view.context, AudioPickActivity::class.java)
                intent.putExtra("MaxNumber", 1)
                intent.putExtra("isNeedFolderList", true)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                inboxExamActivity.startActivityForResult(intent, 768)
                onCallbackNameFile.onNameFile(vw.etFilePathAnswer)
            }

            "2" -> {
                val intent = Intent(view.context, VideoPickActivity::class.java)
                intent.putExtra("MaxNumber", 1)
                intent.putExtra("isNeedFolderList", true)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                inboxExamActivity.startActivityForResult(intent, 512)
                onCallbackNameFile.onNameFile(vw.etFilePathAnswer)
            }
            "4" -> {
                val intent = Intent(view.context, ImagePickActivity::class.java)
                intent.putExtra(
                    "Suffix", arrayOf(
                        "png", "jpeg",
                        "jpg"
                    )
                )
                intent.putExtra("MaxNumber", 1)
                intent.putExtra("isNeedFolderList", true)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                inboxExamActivity.startActivityForResult(intent, 256)
                onCallbackNameFile.onNameFile(vw.etFilePathAnswer)
            }
        }

        // Every kind other than "1", "2" and "4", including "3", falls through to the document
        // picker with office and pdf suffixes and request code 1024.
        if (type != "1" && type != "2" && type != "4") {
            val intent = Intent(view.context, NormalFilePickActivity::class.java)
            intent.putExtra(
                "Suffix",
                arrayOf(
                    "xlsx",
                    "xls",
                    "doc",
                    "docx",
                    "ppt",
                    "pptx",
                    "pdf"
                )
            )
            intent.putExtra("MaxNumber", 1)
            intent.putExtra("isNeedFolderList", true)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            inboxExamActivity.startActivityForResult(intent, 1024)
            onCallbackNameFile.onNameFile(vw.etFilePathAnswer)
        }
    }

    /**
     * Uploads the picked file with the answer text. The answer dialog is closed first, and
     * isUploadStart is reset so the first progress callback builds a new progress dialog.
     */
    private fun answerExam(path: String, edit: Boolean) {
        alertDialog?.dismiss()
        isUploadStart = false

        try {
            MultipartUploadRequest(
                view.context,
                ServiceHelper.SERVICE_BASE_URL_Dynamic + "/Exam/AnswerToExam"
            )
                .addFileToUpload(path, "file")
                .setUtf8Charset()
                .addParameter("Description", vw.etDescriptionAnswer.text.toString().trim())
                .addParameter("ExamCode", "")
                .addParameter("examId", sharedPreferencesHelper?.getString("examCode"))
                .addParameter("userId", inboxExamActivity.userId)
                .addParameter("Token", Utils.getToken(view.context))
                .addParameter("CultureId", "1065")
                .addParameter("FileType", fileType)
                .addParameter("IsDeleted", "false")
                .addParameter("FileIsChange", "false")
                .addParameter("Id", "")
                .addHeader("Accept", "application/json")
                .setNotificationConfig(UploadNotificationConfig())
                .setMaxRetries(2)
                .setDelegate(object : UploadStatusDelegate {
                    // Example with callbacks at 0, 40 and 100: at 0 the flag is false, so the
                    // dialog is built and the flag set; at 40 the bar and text show 41; at 100
                    // showDialogUploadProgress already dismisses and nulls the dialog, so the
                    // dismiss below runs on null and does nothing.
                    override fun onProgress(context: Context?, uploadInfo: UploadInfo?) {
                        if (isUploadStart) {
                            showDialogUploadProgress(uploadInfo!!.progressPercent)

                            if (uploadInfo.progressPercent == 100) {
                                alertDialogProgress?.dismiss()
                                inboxExamActivity.myFile = null

                                alertDialogProgress = null

                            }
                        } else {
                            showDialogUploadProgress(uploadInfo!!.progressPercent)
                            isUploadStart = true
                        }
                    }

                    // Only a long toast is shown here, and the progress dialog is left as it is.
                    override fun onError(
                        context: Context?,
                        uploadInfo: UploadInfo?,
                        serverResponse: ServerResponse?,
                        exception: java.lang.Exception?
                    ) {
                        Toast.makeText(view.context, "خطا در آپلود فایل", Toast.LENGTH_LONG).show()
                    }

                    override fun onCompleted(
                        context: Context?,
                        uploadInfo: UploadInfo?,
                        serverResponse: ServerResponse?
                    ) {
                        // The body is parsed with Gson. A non-zero code shows the server message;
                        // a zero code shows success and, for a new answer, adds a row at the top
                        // built from the parsed result.
                        if (serverResponse != null && serverResponse.bodyAsString != null) {

                            val json = serverResponse.bodyAsString
                            val me = Gson().fromJson(json, ResultParent.Me::class.java)
                            if (me.code != 0) {
                                Toast.makeText(context!!, me.message, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(context!!, "با موفقیت اپلود شد", Toast.LENGTH_SHORT)
                                    .show()
                                if (!edit) {
                                    val datum =
                                        me.result!! as ExamResult.Info.Items
                                    itemList.add(
                                        0, TypeInboxExam(
                                            datum,
                                            onCallbackNameFile,
                                            inboxExamActivity,
                                            recyclerInboxExam,
                                            itemList,idExam
                                        )
                                    )
                                    (recyclerInboxExam.adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyItemInserted(0)
                                    recyclerInboxExam.smoothScrollToPosition(0)
                                } else {
                                    Log.e("", "")
                                }
                            }

                            // The progress dialog is closed and the activity's picked file cleared
                            // whether the code was zero or not, but only when a response body came
                            // back.
                            alertDialogProgress?.dismiss()
                            inboxExamActivity.myFile = null

                            alertDialogProgress = null

                        }
                    }

                    override fun onCancelled(context: Context?, uploadInfo: UploadInfo?) {
                    }
                })
                .startUpload()
        } catch (exc: Exception) {
            // The catch covers errors raised while the request is built or started, for example
            // from addFileToUpload, and shows the same toast as the upload error callback.
            Toast.makeText(view.context, "خطا در آپلود فایل", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Posts an answer without a file. It fills the shared body with fileType "0", fileIsChange
     * false and deleted false, and shows the dialog's progress bar until onNext or onError hides
     * it.
     */
    private fun answer(edit: Boolean) {
        vw.progressBarUpload.visibility = View.VISIBLE

        val sharedPreferencesHelper = SharedPreferencesHelper(view.context, "ExamCode")
        answerExamBody.fileType = "0"
        answerExamBody.examId = sharedPreferencesHelper.getString("examCode")
        answerExamBody.userId = inboxExamActivity.userId
        answerExamBody.examCode = ""
        answerExamBody.cultureId = "1065"
        answerExamBody.description = vw.etDescriptionAnswer.text.toString().trim()
        answerExamBody.token = Utils.getToken(view.context)
        answerExamBody.id = ""
        answerExamBody.deleted = false
        answerExamBody.fileIsChange = false

        ServiceHelper.answerToExam(Utils.getToken(view.context), answerExamBody, object : Observer<MyResponse<ExamResult.Info.Items>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Code 0 means success. Only then is the dialog closed, and for a new answer the
            // returned item is inserted at position 0 with the server message shown as a toast.
            override fun onNext(response: MyResponse<ExamResult.Info.Items>) {
                vw.progressBarUpload.visibility = View.GONE

                if (response.code != 0) {
                    Toast.makeText(view.context, response.message, Toast.LENGTH_LONG).show()
                } else {
                    alertDialog?.dismiss()
                    answerExamBody.fileIsChange = false
                    if (!edit) {
                        itemList.add(
                            0, TypeInboxExam(
                                response.result!!,
                                onCallbackNameFile,
                                inboxExamActivity,
                                recyclerInboxExam,
                                itemList,idExam
                            )
                        )
                        (recyclerInboxExam.adapter as RecyclerViewDataItemAdapter<out DataItemBase<*>>).notifyItemInserted(0)
                        recyclerInboxExam.smoothScrollToPosition(0)
                        Toast.makeText(view.context, response.message, Toast.LENGTH_LONG).show()
                    }
                }
            }

            // A failure only hides the progress bar and shows a connection toast. The dialog stays
            // open so the user can retry.
            override fun onError(e: Throwable) {
                vw.progressBarUpload.visibility = View.GONE
                Toast.makeText(
                    view.context,
                    "اشکال در برقراری ارتباط با سرور",
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    /**
     * Asks the server to delete answer s by posting the shared body with deleted true, the id set
     * to s and most other fields blanked. The outcome is handled by DeleteAnswerObserver, which
     * receives this row and the given dialog.
     */
    fun deleteAnswer(s: String, alertDialog: AlertDialog) {
        answerExamBody.fileType = ""
        answerExamBody.userId = ""
        answerExamBody.examCode = ""
        answerExamBody.cultureId = "1065"
        answerExamBody.description = ""
        answerExamBody.token = Utils.getToken(view.context)
        answerExamBody.fileIsChange = false
        answerExamBody.deleted = true
        answerExamBody.id = s

        ServiceHelper.answerToExam(
            Utils.getToken(view.context),
            answerExamBody, DeleteAnswerObserver(this, alertDialog)
        )
    }

    /**
     * Has two modes. While isUploadStart is false it builds and shows the progress dialog; after
     * that it updates the bar, or closes the dialog at 100. It is synchronized because upload
     * callbacks call it repeatedly.
     */
    @Synchronized
    private fun showDialogUploadProgress(progress: Int) {

        if (!isUploadStart) {

            // Any earlier progress dialog reference is dropped before a new one is built.
            alertDialogProgress = null

            val builder = AlertDialog.Builder(view.context)
            viewDialogUploadProgress = LayoutInflater.from(view.context).inflate(
                    R.layout.dialog_upload_progress, null,false)
            viewDialogUploadProgress?.let {
                // The cancel button stops all uploads through UploadService.stop and cancels the
                // dialog.
                if (it.cancelUpload != null)
                    it.cancelUpload.setOnClickListener {
                        dispos?.dispose()
                        dispos = null
                        UploadService.stop(view.context, true)
                        alertDialogProgress?.cancel()
                    }
            }
            builder.setView(viewDialogUploadProgress)
            alertDialogProgress = builder.create()
            // Since the dialog is not cancelable, it closes only through its cancel button or when
            // progress reaches 100.
            alertDialogProgress?.setCancelable(false)
            alertDialogProgress?.window?.setBackgroundDrawableResource(R.color.divider)
            alertDialogProgress?.show()
        } else {

            if (progress != 100) {
                viewDialogUploadProgress?.let {
                    if (it.progressUpload != null) {
                        // The shown value is one above the reported percent. For example, 40
                        // reported shows a bar value of 41 and the text "41%".
                        it.progressUpload.progress = progress + 1
                    }
                }
                viewDialogUploadProgress?.let {
                    if (it.textUploadProgress != null) {
                        it.textUploadProgress.text = "" + (progress + 1) + "%"
                    }
                }
            } else {
                // At 100 the dialog is closed and cleared here, and the activity's picked file is
                // reset.
                alertDialogProgress?.dismiss()
                inboxExamActivity.myFile = null
                alertDialogProgress = null
            }
        }
    }


    /**
     * Builds the Fetch request once per row, then adds this row as a listener on the shared
     * default Fetch instance. releaseView removes it again.
     */
    @Synchronized
    private fun initDownloadManager() {
        if (request == null) {
            if (model.filePath.isNullOrEmpty()) {
                // A request with empty url and file still exists when there is no file path, so
                // request is non-null for the !! calls elsewhere.
                request = Request("","")
                request!!.priority = Priority.HIGH
                request!!.networkType = NetworkType.ALL
            } else {
                request = Request(model.filePath!!, getPhysicPath())
                request!!.priority = Priority.HIGH
                request!!.networkType = NetworkType.ALL
            }
        }

        Fetch.getDefaultInstance().addListener(this)
    }


    // Local target path: root dir + file size + description without dashes, spaces and path separators + extension.
    internal fun getPhysicPath(): String {

        // Example: fileSize 2048, description "Math - Part 1" and a path ending ".pdf" give
        // root/2048MathPart1.pdf. Both description and filePath must be non-null, or the !!
        // throws.
        return "${Utils.getRootDirPathNew()}/${model.fileSize}${stripPathSeparators(model.description!!.replace("-", "")
                .replace(" ", ""))}.${stripPathSeparators(getTypeFile())}"
    }

    /**
     * Removes both slash kinds so the name stays a single file name inside the root directory.
     */
    private fun stripPathSeparators(value: String): String {
        return value.replace("/", "").replace("\\", "")
    }

    /**
     * Returns the text after the last dot. For example, "dir/a.b.mp3" splits into three parts and
     * gives "mp3". A path with no dot returns the whole path.
     */
    internal fun getTypeFile(): String {
        return model.filePath!!.split(".")[model.filePath!!.split(".").size - 1]

    }

    /**
     * The JVM name is changed so this private function does not clash with the getStatusDownload
     * getter generated for the public statusDownload property.
     */
    @JvmName("statusDownloadOfFetch")
    private fun getStatusDownload(): String {
        val status = getStatusFile()
        var st = "دانلود"

        // A record in DELETED, FAILED, CANCELLED or REMOVED state is removed from Fetch, and the
        // label stays "دانلود" so the download can be started again.
        if (status != null) {
            if (request != null)
                if (status == Status.DELETED || status == Status.FAILED || status == Status.CANCELLED || status == Status.REMOVED)
                    Fetch.getDefaultInstance().remove(request!!.id)

            when (status) {
                Status.COMPLETED -> st = "مشاهده"
                Status.DOWNLOADING -> st = "توقف"
                Status.PAUSED -> st = "ادامه"
                Status.QUEUED -> st = "صف"
                else -> {
                }
            }
        }

        return st
    }

    /**
     * Finds this row's record in the activity's list by request id and returns its status, or null
     * when none matches. While searching, it also sets the determinate bar to the record's
     * progress, or to 0 for a dead record.
     */
    private fun getStatusFile(): Status? {
        return inboxExamActivity.listDownload.firstOrNull {

            Log.e("kkkkkkkkkk", it.status.toString())
            if (view.context != null)
                if (request != null)
                    if (it.id == request!!.id) {
                        if (it.status == Status.DELETED || it.status == Status.FAILED || it.status == Status.CANCELLED || it.status == Status.REMOVED) {
                            view.progressDownloadS.progress = 0
                        } else {
                            view.progressDownloadS.progress = it.progress
                        }
                        return@firstOrNull true
                    }

            return@firstOrNull false
        }?.status
    }

    /**
     * Replaces the size text with getSize for the record whose id matches this row's request.
     */
    private fun setSizeFileDownloaded() {
        inboxExamActivity.listDownload.forEach {
            if (view.context != null)
                if (request != null)
                    if (it.id == request!!.id) {
                        view.tvFileSize.text = getSize(it)
                    }
        }
    }

    /**
     * The model size is shown when nothing is downloaded yet, when Fetch reports total as -1, or
     * when the download is complete. Otherwise the text reads downloaded/total, each formatted by
     * Utils.
     */
    private fun getSize(download: Download): String {
        return when {
            download.downloaded == 0L -> Utils.getRealSizeFile(model.fileSize?.toLong())
            download.total == -1L -> Utils.getRealSizeFile(model.fileSize?.toLong())
            download.status == Status.COMPLETED -> Utils.getRealSizeFile(model.fileSize?.toLong())
            else -> Utils.getDownloadedSize(download.downloaded) + "/" + Utils.getRealSizeFile(download.total)
        }
    }
    /**
     * Disables the download button until onAdded reports this request, and shows the spinner until
     * the first onProgress. statusDownload changes only after the service starts, so the service
     * receives the previous label as its action, "دانلود" on a first download.
     */
    internal fun startDownloadFile() {

        view.btnDownloadSender.isEnabled = false
        view.progress_indeterminateS.visibility = View.VISIBLE
        view.progressDownloadS.visibility = View.INVISIBLE

        startDownloadService()
        statusDownload = "توقف"
        view.iconDownloadS.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
    }

    /**
     * The path passed here is the same getPhysicPath value used for the Fetch request, so a
     * download added by the service can carry this row's request id.
     */
    private fun startDownloadService() {
        intent = Intent(view.context, DownloadServiceNew::class.java)
        intent!!.putExtra("url", model.filePath)
        intent!!.putExtra("path", getPhysicPath())
        intent!!.putExtra("title", sharedPreferencesHelper?.getString("examName"))
        intent!!.putExtra("action", statusDownload)
        view.context.startService(intent)
    }

    /**
     * Pauses this row's Fetch download by id and labels it "ادامه". request!! relies on
     * initDownloadManager having run in initializeView.
     */
    internal fun stopDownloadFile() {


        view.progress_indeterminateS.visibility = View.INVISIBLE
        Fetch.getDefaultInstance().pause(request!!.id)

        statusDownload = "ادامه"
        view.iconDownloadS.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
    }
    /**
     * Resumes by id, then restarts the service with action "توقف", the value set just before.
     */
    internal fun resumeDownloadFile() {

        view.progress_indeterminateS.visibility = View.VISIBLE
        view.progressDownloadS.visibility = View.INVISIBLE
        Fetch.getDefaultInstance().resume(request!!.id)

        statusDownload = "توقف"
        startDownloadService()
        view.iconDownloadS.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
    }
    /**
     * Without this, Fetch would keep calling a row whose view has been released.
     */
    override fun releaseView() {
        super.releaseView()
        Fetch.getDefaultInstance().removeListener(this)
    }

    /**
     * Receives the dialog's file path field each time a picker is launched.
     */
    interface OnCallbackNameFile {
        fun onNameFile(type: EditText)
    }

    /**
     * Every row listens to the same Fetch instance, so each callback acts only when the download
     * id equals this row's request id. This one re-enables the button disabled in
     * startDownloadFile.
     */
    override fun onAdded(download: Download) {
        if (view.context != null)
            if (request != null)
                if (download.id == request!!.id) {
                    view.btnDownloadSender.isEnabled = true
                }
    }

    override fun onCancelled(download: Download) {
    }

    /**
     * Switches the row to its finished state and refreshes the activity's list, so later binds
     * read COMPLETED and give "مشاهده".
     */
    override fun onCompleted(download: Download) {

        if (view.context != null)
            if (request != null)
                if (download.id == request!!.id) {
                    view.btnDownloadSender.visibility = View.GONE
                    statusDownload = "مشاهده"
                    view.progress_indeterminateS.visibility = View.INVISIBLE
                    view.progressDownloadS.visibility = View.INVISIBLE
                    view.tvFileSize.text = Utils.getRealSizeFile(download.total)
                    view.iconDownloadS.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))

                    Fetch.getDefaultInstance().getDownloads { inboxExamActivity.listDownload = it }
                }
    }

    override fun onDeleted(download: Download) {
    }

    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
    }

    override fun onPaused(download: Download) {
    }

    /**
     * The first progress for this row swaps the spinner for the determinate bar, then the bar and
     * size text follow each update.
     */
    override fun onProgress(
        download: Download,
        etaInMilliSeconds: Long,
        downloadedBytesPerSecond: Long
    ) {
        if (view.context != null)
            if (request != null)
                if (request!!.id == download.id) {
                    if (view.progressDownloadS.visibility != View.VISIBLE) {
                        view.progress_indeterminateS.visibility = View.INVISIBLE
                        view.progressDownloadS.visibility = View.VISIBLE
                    }
                    view.progressDownloadS.progress = download.progress
                    view.tvFileSize.text =
                        Utils.getDownloadedSize(download.downloaded) + "/" + Utils.getRealSizeFile(download.total)
                }
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

    }

    override fun onRemoved(download: Download) {
    }

    override fun onResumed(download: Download) {
    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int
    ) {


    }

    override fun onWaitingNetwork(download: Download) {

    }


    /**
     * The view is reached through a safe call, so nothing is changed when the row has no view.
     */
    fun showMenuButton() {
        isShowMenuButton = true
        view?.imgMore?.visibility = View.VISIBLE
    }

    fun hideMenuButton() {
        isShowMenuButton = false
        view?.imgMore?.visibility = View.GONE
    }
}
