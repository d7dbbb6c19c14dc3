/*
 * Binds one row of a list to a single file entry, shows its type badge and download counter, and
 * drives that file's download, pause, resume and open actions. Each row keeps a Fetch Request
 * built from the file URL and a local path, and uses that request's id to find its own record
 * among all downloads. The fragment's shared listDownload holds the latest Fetch download list,
 * and it is refreshed on bind and on completion. A string label in statusDownload acts as the
 * row's state. Every button click and every Fetch callback reads or changes that label.
 */
package com.rentevel.studentayandesazan.ui.type.question

import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.calririx.rentevel.filepickerdabir.FileHelper
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.QuestionSampleList
import com.rentevel.studentayandesazan.service.download.DownloadService
import com.rentevel.studentayandesazan.ui.fragment.sana_exam.SanaQuestionFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func
import io.reactivex.functions.Consumer
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * Acts as a list item and also as a Fetch listener for its own download. Every callback filters by
 * request id, because the listener receives events for all downloads in the default Fetch
 * instance.
 */
class TypeSanaQuestion(
    val model: QuestionSampleList,
    val filesActivity: SanaQuestionFragment
)
    : DataItemBase<Any>(R.layout.type_sample_question), FetchListener {

    /**
     * Holds the last Intent sent to DownloadService. It is rebuilt on each start or resume.
     */
    private var intent: Intent? = null
    /**
     * Row state label: "دانلود" means not started, "توقف" means downloading (the button pauses),
     * "ادامه" means paused (the button resumes), "مشاهده" means completed (the button opens the
     * file), and "صف" means queued.
     */
    private var statusDownload = "دانلود"
    /**
     * Written once by the synchronized initDownloadManager and read from listener callbacks. It is
     * used only for its id, to match this row's file among Fetch downloads.
     */
    @Volatile
    private var request: Request? = null

    override fun initializeView(view: View){

        val tvDescription = view.findViewById<AppCompatTextView>(R.id.tvDescription)
        tvDescription.text = model.title

        val tvCunterDownload = view.findViewById<AppCompatTextView>(R.id.tvCunterDownload)
        tvCunterDownload.text = model.downloadNember.toString()

        // Model types "1", "2", "3" and "5" each set their own label, icon and colour. Any other
        // type keeps whatever the layout already shows.
        if (model.type == "1") {
            val iconTitle = view.findViewById<AppCompatTextView>(R.id.tvName)
            iconTitle.text = "نمونه سوال"

            val iconType = view.findViewById<AppCompatImageView>(R.id.iconType)
            iconType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_exam))

            view.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(
                ContextCompat.getColor(view.context, R.color.orange_media),
                android.graphics.PorterDuff.Mode.SRC_IN
            )

            view.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundColor(view.context!!.resources.getColor(R.color.orange_media))
        }else
            if (model.type == "2"){
                val iconTitle = view.findViewById<AppCompatTextView>(R.id.tvName)
                iconTitle.text = "جزوه"

                val iconType = view.findViewById<AppCompatImageView>(R.id.iconType)
                iconType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_notebook))

                view.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(
                    ContextCompat.getColor(view.context, R.color.pdf),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )

                view.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundColor(view.context!!.resources.getColor(R.color.pdf))
            }else
                if (model.type == "3"){
                    val iconTitle = view.findViewById<AppCompatTextView>(R.id.tvName)
                    iconTitle.text = "کتاب"

                    val iconType = view.findViewById<AppCompatImageView>(R.id.iconType)
                    iconType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_book_samples))

                    view.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(
                        ContextCompat.getColor(view.context, R.color.resume),
                        android.graphics.PorterDuff.Mode.SRC_IN
                    )

                    view.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundColor(view.context!!.resources.getColor(R.color.resume))
                }else
                    if (model.type == "5"){
                        val iconTitle = view.findViewById<AppCompatTextView>(R.id.tvName)
                        iconTitle.text = "آزمون"

                        val iconType = view.findViewById<AppCompatImageView>(R.id.iconType)
                        iconType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_test))

                        view.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(
                            ContextCompat.getColor(view.context, R.color.voice),
                            android.graphics.PorterDuff.Mode.SRC_IN
                        )

                        view.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundColor(view.context!!.resources.getColor(R.color.voice))
                    }

        // Must run before getDownloads below, so that request is non-null when the callback
        // compares download ids. It also registers this row for Fetch events until releaseView.
        initDownloadManager()
        // Reads Fetch's current downloads, stores them on the fragment for all rows to share, and
        // then rebuilds this row's state and progress widgets from them.
        Fetch.getDefaultInstance().getDownloads(object : Func<List<Download>> {
            override fun call(it: List<Download>) {
                filesActivity.listDownload = it
                // Besides returning the label, this call updates the progress bar, and it can
                // remove a failed or deleted record from Fetch.
                statusDownload = getStatusDownload()
                setSizeFileDownloaded()
                // A download that is running or paused shows the determinate bar, and a queued one
                // shows the indeterminate spinner.
                if (statusDownload == "ادامه" || statusDownload == "توقف") {
                    view.findViewById<ProgressBar>(R.id.progressDownload).setVisibility(View.VISIBLE)
                    view.findViewById<ProgressBar>(R.id.progress_indeterminate).setVisibility(View.INVISIBLE)
                }else
                if (statusDownload == "صف"){
                    view.findViewById<ProgressBar>(R.id.progressDownload).setVisibility(View.INVISIBLE)
                    view.findViewById<ProgressBar>(R.id.progress_indeterminate).setVisibility(View.VISIBLE)
                    view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
                }else {
                    view.findViewById<ProgressBar>(R.id.progressDownload).setVisibility(View.INVISIBLE)
                    view.findViewById<ProgressBar>(R.id.progress_indeterminate).setVisibility(View.INVISIBLE)
                    view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
                }
                // This decides the final icon. Downloading and queued rows show the pause icon,
                // and every other state shows the download icon.
                if (statusDownload == "توقف" || statusDownload == "صف")
                    view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
                else view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))

                // A completed file hides the download button, so the row itself becomes the way to
                // open it.
                if (statusDownload == "مشاهده")
                    view.findViewById<LinearLayoutCompat>(R.id.btnDownload).setVisibility(View.GONE)
                else view.findViewById<LinearLayoutCompat>(R.id.btnDownload).setVisibility(View.VISIBLE)

            }
        })

        // Tapping the whole row opens the file only when storage permission is granted and the
        // state is already "مشاهده". In any other state the tap does nothing.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val rxPermissions = RxPermissions(filesActivity)
                rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(granted: Boolean?) {
                            // RxPermissions emits a non-null Boolean, so the forced unwrap relies
                            // on that.
                            if (granted!! && statusDownload == "مشاهده")
                                FileHelper.openFile(view.context, getPhysicPath(), getTypeFile())
                        }
                    })
            }
        })

        // Shares the model's shareString as plain text through the system chooser. If shareString
        // is null, nothing happens.
        view.findViewById<LinearLayoutCompat>(R.id.btnShareFile).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                model.shareString?.let { text ->
                    val sendIntent: Intent = Intent().apply {
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, text)
                    }
                    view.context.startActivity(
                        Intent.createChooser(
                            sendIntent,
                            ""
                        )
                    )
                }
            }
        })

        // The download button dispatches on the current label after storage permission is granted.
        // The "صف" state has no branch here, so a tap while the file is queued is ignored.
        view.findViewById<LinearLayoutCompat>(R.id.btnDownload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val rxPermissions = RxPermissions(filesActivity)
                rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(granted: Boolean?) {
                            if (granted!!) {
                                when (statusDownload) {
                                    "دانلود" -> startDownloadFile()
                                    "توقف" -> stopDownloadFile()
                                    "مشاهده" -> FileHelper.openFile(view.context,getPhysicPath(),getTypeFile())
                                    "ادامه" -> resumeDownloadFile()
                                }
                            }
                        }
                    })
            }
        })

    }

    /**
     * Maps this row's Fetch status to a label and defaults to "دانلود". A null status covers three
     * cases: no list yet, no matching id, or a detached view. For example, PAUSED gives "ادامه"
     * and COMPLETED gives "مشاهده".
     */
    private fun getStatusDownload() : String{
        var result = "دانلود"
        val status = getStatusFile()
        if (status != null) {

            // Removing a deleted, failed, cancelled or removed record lets the row go back to
            // "دانلود" so the user can start over.
            if (request != null && (status == Status.DELETED || status == Status.FAILED || status == Status.CANCELLED || status == Status.REMOVED))
                Fetch.getDefaultInstance().remove(request!!.id)

            when (status) {
                Status.DOWNLOADING -> result = "توقف"
                Status.PAUSED -> result = "ادامه"
                Status.COMPLETED -> result = "مشاهده"
                Status.QUEUED -> result = "صف"
                else -> {}
            }
        }

        return result
    }

    /**
     * Scans the shared list for the first download whose id matches request. As a side effect, it
     * writes that download's progress into the bar.
     */
    private fun getStatusFile() : Status? {
        filesActivity.listDownload?.let {
            it.forEach { download ->
                Log.e("kkkkkkkkkk",download.status.toString())
                view.context?.let {
                    if (request != null && download.id == request!!.id){
                        val progressDownload = view.findViewById<ProgressBar>(R.id.progressDownload)
                        // Terminal failure states reset the bar to 0, so stale progress is not
                        // shown.
                        if (download.status == Status.DELETED || download.status == Status.FAILED || download.status == Status.CANCELLED || download.status == Status.REMOVED)
                            progressDownload.progress = 0
                        else progressDownload.progress = download.progress

                        return download.status
                    }

                }
            }
        }
        return null
    }

    /**
     * Writes the size text for this row's download into tvProgress, using the same id match as
     * getStatusFile.
     */
    private fun setSizeFileDownloaded(){
        filesActivity.listDownload?.let {
            it.forEach { download ->
                view.context?.let {
                    if (request != null && download.id == request!!.id){
                        val tvProgress = view.findViewById<AppCompatTextView>(R.id.tvProgress)

                        tvProgress.text = getSize(download)
                    }
                }
            }
        }
    }


    /**
     * Builds the request only once per item. It uses the remote file path as the URL and
     * getPhysicPath as the target file, with high priority and any network type. model.filePath
     * must be non-null here.
     */
    @Synchronized private fun initDownloadManager() {
        if (request == null) {
            request = Request(model.filePath!!, getPhysicPath() )
            request!!.priority = Priority.HIGH
            request!!.networkType = NetworkType.ALL
        }
        // Registers this item again on every bind. releaseView removes it.
        Fetch.getDefaultInstance().addListener(this)
    }

    /**
     * Passes the URL, local path, title, id and the current label to DownloadService as extras.
     */
    private fun startDownloadServise(){

        intent = Intent(view.context, DownloadService::class.java)
        intent?.putExtra("url", model.filePath)
        intent?.putExtra("path", getPhysicPath())
        intent?.putExtra("title", model.description)
        intent?.putExtra("id", model.id)
        intent?.putExtra("isQuestion", true)
        // The label sent here depends on when the caller changes statusDownload. startDownloadFile
        // sends "دانلود" because it changes the label after this call. resumeDownloadFile sends
        // "توقف" because it changes the label before this call.
        intent?.putExtra("action",statusDownload)
        view.context.startService(intent)
    }

    /**
     * Disables the button until onAdded sees this download in Fetch. It also shows the spinner
     * until the first onProgress switches to the determinate bar.
     */
    fun startDownloadFile(){
        view.findViewById<LinearLayoutCompat>(R.id.btnDownload).setEnabled(false)
        view.findViewById<ProgressBar>(R.id.progress_indeterminate).setVisibility(View.VISIBLE)
        view.findViewById<ProgressBar>(R.id.progressDownload).setVisibility(View.INVISIBLE)
        startDownloadServise()

        statusDownload = "توقف"
        view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
    }
    /**
     * Pauses the download directly in Fetch and sets the label to "ادامه", so the next tap resumes
     * it.
     */
    fun stopDownloadFile(){
        view.findViewById<ProgressBar>(R.id.progress_indeterminate).setVisibility(View.INVISIBLE)
        Fetch.getDefaultInstance().pause(request!!.id)

        statusDownload = "ادامه"
        view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(
            R.drawable.ic_download))
    }

    /**
     * Resumes the download in Fetch and also starts DownloadService again. The spinner shows until
     * onProgress reports bytes.
     */
    fun resumeDownloadFile() {
        view.findViewById<ProgressBar>(R.id.progress_indeterminate).setVisibility(View.VISIBLE)
        view.findViewById<ProgressBar>(R.id.progressDownload).setVisibility(View.INVISIBLE)

        Fetch.getDefaultInstance().resume(request!!.id)

        statusDownload = "توقف"

        startDownloadServise()

        view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
    }

    /**
     * Builds the local file name from the model id with dashes and spaces removed, plus the URL's
     * extension. For example, id "ab-1 2" and file "x/y.pdf" give root + "/ab12.pdf". model.id
     * must be non-null.
     */
    fun getPhysicPath(): String {

        return Utils.getRootDirPathNew() + "/" + model.id!!
            .replace("-", "")
            .replace(" ", "") + "." + getTypeFile()
    }

    /**
     * Returns the text after the last dot in filePath. For example, "a.b.pdf" gives "pdf". A path
     * with no dot returns the whole path.
     */
    fun getTypeFile(): String {
        val listSubs = model.filePath!!.split(".")
        return listSubs[listSubs.size - 1]
    }

    /**
     * Unregisters the listener so that Fetch callbacks stop touching this item's view after it is
     * released.
     */
    override fun releaseView() {
        super.releaseView()
        Fetch.getDefaultInstance().removeListener(this)
    }

    /**
     * Re-enables the download button that startDownloadFile disabled, once Fetch reports this
     * row's download as added.
     */
    override fun onAdded(download: Download) {
        view.context?.let {
            if (request != null && download.id == request!!.id) {
                view.findViewById<LinearLayoutCompat>(R.id.btnDownload).setEnabled(true)

            }
        }
    }

    /**
     * Switches the row to the completed state: the button is hidden, both progress bars are
     * hidden, and the text shows the total size.
     */
    override fun onCompleted(download: Download) {
        view.context?.let {
            if (request != null && download.id == request!!.id) {
                view.findViewById<LinearLayoutCompat>(R.id.btnDownload).setVisibility(View.GONE)
                statusDownload = "مشاهده"
                view.findViewById<ProgressBar>(R.id.progress_indeterminate).setVisibility(View.INVISIBLE)
                view.findViewById<ProgressBar>(R.id.progressDownload).setVisibility(View.INVISIBLE)
                view.findViewById<AppCompatTextView>(R.id.tvProgress).setText(Utils.getRealSizeFile(download.total))
                view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(
                    R.drawable.ic_download))

                // Refreshes the shared download list so that later binds of any row see this
                // download as completed.
                Fetch.getDefaultInstance().getDownloads(object : Func<List<Download>> {
                    override fun call(it: List<Download>) {
                        filesActivity.listDownload = it
                    }
                })
            }
        }
    }

    /**
     * On the first progress event, swaps the spinner for the determinate bar. Each event then
     * updates the percentage and the "downloaded/total" size text.
     */
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        view.context?.let {
            if (request != null && request!!.id == download.id) {
                if (view.findViewById<ProgressBar>(R.id.progressDownload).getVisibility() != View.VISIBLE) {
                    view.findViewById<ProgressBar>(R.id.progress_indeterminate).setVisibility(View.INVISIBLE)
                    view.findViewById<ProgressBar>(R.id.progressDownload).setVisibility(View.VISIBLE)
                }
                view.findViewById<ProgressBar>(R.id.progressDownload).progress = download.progress
                view.findViewById<AppCompatTextView>(R.id.tvProgress).setText(Utils.getDownloadedSize(download.downloaded) + "/" + Utils.getRealSizeFile(download.total))

            }
        }
    }

    private fun getSize(download: Download) : String
    {
        return ""
    }

    /**
     * The remaining FetchListener callbacks have empty bodies. State changes for these events
     * reach the row only through the bind-time status scan.
     */
    override fun onCancelled(download: Download) {

    }

    override fun onDeleted(download: Download) {

    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {

    }

    override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {

    }

    override fun onPaused(download: Download) {

    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

    }

    override fun onRemoved(download: Download) {

    }

    override fun onResumed(download: Download) {

    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {

    }

    override fun onWaitingNetwork(download: Download) {

    }
}
