/*
 * Binds one row of a question-sample list and drives the download of that row's file through the
 * Fetch library. initializeView fills the row from the model, builds a Fetch Request for the
 * file's url and local path, and registers the item as a FetchListener. It then reads Fetch's
 * download list into the fragment's shared listDownload and derives a status label from it. That
 * label, held in statusDownload, decides which progress bar and icon show and what the download
 * button does. The start, pause and resume methods and the listener callbacks all rewrite the
 * label, and releaseView unregisters the listener.
 */
package com.rentevel.studentayandesazan.ui.type.question

import android.Manifest
import android.content.Intent
import android.graphics.PorterDuff
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.calririx.rentevel.filepickerdabir.FileHelper
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.QuestionSampleList
import com.rentevel.studentayandesazan.service.download.DownloadService
import com.rentevel.studentayandesazan.ui.fragment.sana_exam.SanaAnswerFragment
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

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.type_sample_question.view.*

class TypeSanaAnswer(val model: QuestionSampleList ,internal val filesActivity: SanaAnswerFragment) : DataItemBase<Any>(R.layout.type_sample_question), FetchListener {

    // Intent for the download service
    private var intent: Intent? = null

    // Download request for the file
    @Volatile
    private var request: Request? = null

    // Download status label
    private var statusDownload = "دانلود"

    // Order matters here: initDownloadManager must create request before the getDownloads callback
    // runs, because the status lookup in that callback matches downloads against request's id.
    override fun initializeView(view: View) {

        // اطلاعات ورودی برای افزوده شدن
        view.tvDescription.text = model.title
        view.tvCunterDownload.text = model.downloadNember.toString()

        // آیکون مربوط به نوع فایل
        if (model.type == "1") {
            // Each branch sets the label text and icon, and tints both the icon and the label
            // background with one color; type codes other than "1", "2", "3" and "5" leave the
            // layout's defaults in place.
            view.tvName.text = "نمونه سوال"
            view.iconType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_exam))
            view.iconType.setColorFilter(ContextCompat.getColor(view.context, R.color.orange_media), PorterDuff.Mode.SRC_IN)
            view.tvName.setBackgroundColor(view.context.resources.getColor(R.color.orange_media))
        }
        else if (model.type == "2") {
            view.tvName.text = "جزوه"
            view.iconType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_notebook))
            view.iconType.setColorFilter(ContextCompat.getColor(view.context, R.color.pdf), PorterDuff.Mode.SRC_IN)
            view.tvName.setBackgroundColor(view.context.resources.getColor(R.color.pdf))
        }
        else if (model.type == "3") {
            view.tvName.text = "کتاب"
            view.iconType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_book_samples))
            view.iconType.setColorFilter(ContextCompat.getColor(view.context, R.color.resume), PorterDuff.Mode.SRC_IN)
            view.tvName.setBackgroundColor(view.context.resources.getColor(R.color.resume))
        }
        else if (model.type == "5") {
            view.tvName.text = "آزمون"
            view.iconType.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_test))
            view.iconType.setColorFilter(ContextCompat.getColor(view.context, R.color.voice), PorterDuff.Mode.SRC_IN)
            view.tvName.setBackgroundColor(view.context.resources.getColor(R.color.voice))
        }

        // آماده سازی درخواست دانلود و ثبت شنونده
        initDownloadManager()

        // دریافت وضعیت دانلود فایل
        Fetch.getDefaultInstance().getDownloads {

            // The callback stores Fetch's full download list on the fragment, where getStatusFile
            // and setSizeFileDownloaded search it, so statusDownload has to be recomputed only
            // after this assignment.
            filesActivity.listDownload = it
            statusDownload = getStatusDownload()

            setSizeFileDownloaded()

            //----------------------------------------------------------------------------------------------------------------
            if (statusDownload == "ادامه" || statusDownload == "توقف") {
                // "ادامه" (paused) and "توقف" (downloading) show the determinate bar, "صف"
                // (queued) shows the spinner, and "دانلود" or "مشاهده" hide both bars.
                view.progressDownload.visibility = View.VISIBLE
                view.progress_indeterminate.visibility = View.INVISIBLE
            } else if (statusDownload == "صف") {
                view.progressDownload.visibility = View.INVISIBLE
                view.progress_indeterminate.visibility = View.VISIBLE
                view.iconDownload.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
            } else {
                view.progressDownload.visibility = View.INVISIBLE
                view.progress_indeterminate.visibility = View.INVISIBLE
                view.iconDownload.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
            }

            //----------------------------------------------------------------------------------------------------------------
            if (statusDownload == "توقف" || statusDownload == "صف") {
                // This runs after the block above and replaces its icon, so a running or queued
                // download keeps the pause icon.
                view.iconDownload.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
            }else{
                view.iconDownload.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
            }

            //----------------------------------------------------------------------------------------------------------------
            if (statusDownload == "مشاهده")
                // A completed file hides the button; the row click below then opens it.
                view.btnDownload.visibility = View.GONE
            else
                view.btnDownload.visibility = View.VISIBLE
        }

        //----------------------------------------------------------------------------------------------------------------
        // توانایی باز کردن فایل
        view.setOnClickListener {
            // Opening needs both the storage permission and the completed label. The path is
            // rebuilt from the model in the same way the request's target path is built.
            RxPermissions(filesActivity as Fragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                if (it && statusDownload == "مشاهده")
                    FileHelper.openFile(view.context, getPhysicPath(), getTypeFile())
            }
        }

        //----------------------------------------------------------------------------------------------------------------
        // به اشتراک گذاری فایل
        view.btnShareFile.setOnClickListener {
            // Sharing sends only the model's text, not the file, and does nothing when shareString
            // is null.
            if (model.shareString != null) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_TEXT, model.shareString)
                view.context.startActivity(Intent.createChooser(shareIntent, ""))
            }
        }

        //----------------------------------------------------------------------------------------------------------------
        // دکمه دانلود
        view.btnDownload.setOnClickListener {

            // The click action follows the current label: "دانلود" starts, "مشاهده" opens, "ادامه"
            // resumes and "توقف" pauses. A queued item ("صف") has no branch, so clicks are ignored
            // until a rebind or callback changes the label, and a denied permission does nothing
            // either.
            RxPermissions(filesActivity as Fragment)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe {

                    if (it)
                        when (statusDownload) {
                            "دانلود" -> {
                                startDownloadFile()
                            }
                            "مشاهده" -> {
                                FileHelper.openFile(view.context, getPhysicPath(), getTypeFile())
                            }
                            "ادامه" -> {
                                resumeDownloadFile()
                            }
                            "توقف" -> {
                                stopDownloadFile()
                            }
                        }
                }
        }

    }

    // Maps the Fetch status of this row's download to a label, for example PAUSED gives "ادامه".
    // The states DELETED, FAILED, CANCELLED and REMOVED remove the entry from Fetch and fall
    // through to "دانلود", as does finding no matching download.
    private fun getStatusDownload(): String {

        val status = getStatusFile()

        if (status != null) {

            if (request != null && (status == Status.DELETED || status == Status.FAILED || status == Status.CANCELLED
                        || status == Status.REMOVED)
            )
                Fetch.getDefaultInstance().remove(request!!.id)

            when (status) {
                Status.COMPLETED -> return "مشاهده"
                Status.DOWNLOADING -> return "توقف"
                Status.PAUSED -> return "ادامه"
                Status.QUEUED -> return "صف"
                else -> {
                }
            }
        }
        return "دانلود"
    }

    // Returns the status of the first entry in listDownload whose id equals request's id, or null
    // when none matches. As a side effect, it sets the progress bar to that entry's progress, or
    // to 0 for the four ended states.
    private fun getStatusFile(): Status? {

        filesActivity.listDownload.forEach {
            Log.e("kkkkkkkkkk", it.status.toString())
            if (view.context != null && request != null && it.id == request!!.id) {

                // عملیات مربوط به تعیین مقدار فعلی دانلود
                if (it.status != Status.DELETED && it.status != Status.FAILED && it.status != Status.CANCELLED
                    && it.status != Status.REMOVED
                )
                    view.progressDownload.progress = it.progress
                else
                    view.progressDownload.progress = 0

                return it.status
            }
        }
        return null
    }

    // Writes getSize's text into tvProgress for each entry whose id matches request's id.
    private fun setSizeFileDownloaded() {
        filesActivity.listDownload.forEach {
            if (view.context != null && request != null && it.id == request!!.id) {
                view.tvProgress.text = getSize(it)
            }
        }
    }

    private fun getSize(download: Download): String {
        return ""
    }

    // The null guard keeps the first Request for the life of the item. Fetch derives a Request's
    // id from its url and file, so a given file path always yields the same id. The listener is
    // added on every call and removed only in releaseView. filePath must be non-null or the !!
    // throws.
    @Synchronized
    private fun initDownloadManager() {

        if (request == null) {
            request = Request(model.filePath!!, getPhysicPath())
            request!!.priority = Priority.HIGH
            request!!.networkType = NetworkType.ALL
        }
        Fetch.getDefaultInstance().addListener(this@TypeSanaAnswer)
    }

    // Hands the download to DownloadService with url, path, title, id and the current label as
    // "action". From startDownloadFile the label is still "دانلود", but from resumeDownloadFile it
    // is already "توقف", because each caller sets the label on a different side of this call.
    private fun startDownloadServise() {

        intent = Intent(view.context, DownloadService::class.java)

        intent!!.putExtra("url", model.filePath)
        intent!!.putExtra("path", getPhysicPath())
        intent!!.putExtra("title", model.description)
        intent!!.putExtra("id", model.id)
        intent!!.putExtra("isQuestion", true)
        intent!!.putExtra("action", statusDownload)

        view.context.startService(intent)
    }

    // The button stays disabled until onAdded reports that Fetch holds this row's request. The
    // spinner stays until the first onProgress swaps in the determinate bar.
    internal fun startDownloadFile() {

        view.btnDownload.isEnabled = false
        view.progress_indeterminate.visibility = View.VISIBLE
        view.progressDownload.visibility = View.INVISIBLE

        // شروع دانلود
        startDownloadServise()

        // عوض کردن مقدار آیکن دانلود
        statusDownload = "توقف"
        view.iconDownload.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))

    }

    // Pauses through Fetch directly, without the service; the label "ادامه" makes the next click
    // resume. request!! assumes initDownloadManager has run.
    internal fun stopDownloadFile() {
        view.progress_indeterminate.visibility = View.INVISIBLE
        Fetch.getDefaultInstance().pause(request!!.id)
        statusDownload = "ادامه"
        view.iconDownload.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
    }

    // Resumes the entry in Fetch and also restarts the service, with the label already set to
    // "توقف" so the service receives that action.
    internal fun resumeDownloadFile() {

        view.progress_indeterminate.visibility = View.VISIBLE
        view.progressDownload.visibility = View.INVISIBLE

        Fetch.getDefaultInstance().resume(request!!.id)
        statusDownload = "توقف"
        startDownloadServise()
        view.iconDownload.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))
    }

    // For example, id "ab-12 c" and filePath ending in "notes.pdf" give rootDirPathNew +
    // "/ab12c.pdf". Both model.id and model.filePath must be non-null.
    internal fun getPhysicPath(): String = Utils.rootDirPathNew + "/" +
            model.id!!.replace("-", "").replace(" ", "") + "." + getTypeFile()

    internal fun getTypeFile(): String = model.filePath!!.split(".")[model.filePath!!.split(".").size - 1]

    // Unregistering here stops Fetch callbacks from reaching this item after its view is released.
    override fun releaseView() {
        super.releaseView()
        Fetch.getDefaultInstance().removeListener(this@TypeSanaAnswer)
    }

    // This callback and onCompleted and onProgress act only for the download whose id matches
    // request's, and only while the view has a context. Here the button disabled in
    // startDownloadFile is re-enabled.
    override fun onAdded(download: Download) {
        if (view.context != null && request != null && download.id == request!!.id)
            view.btnDownload.isEnabled = true
    }

    // Switches the row to the completed state and shows the total size. Refreshing listDownload
    // lets later status lookups in this and other rows see the COMPLETED entry.
    override fun onCompleted(download: Download) {

        if (view.context != null && request != null && download.id == request!!.id) {
            view.btnDownload.visibility = View.GONE
            statusDownload = "مشاهده"
            view.progress_indeterminate.visibility = View.INVISIBLE
            view.progressDownload.visibility = View.INVISIBLE
            view.tvProgress.text = Utils.getRealSizeFile(download.total)
            view.iconDownload.setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))

            // به روز کردن فهرست دانلودها
            Fetch.getDefaultInstance().getDownloads { filesActivity.listDownload = it }
        }
    }

    // This and the other empty callbacks leave the row untouched, so pause, cancel, error or
    // network waits show up only on the next bind through getStatusDownload.
    override fun onCancelled(download: Download) {
    }

    override fun onDeleted(download: Download) {
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
    }

    override fun onPaused(download: Download) {
    }

    // The first progress update swaps the spinner for the determinate bar. The text then shows
    // downloaded and total size, formatted by Utils and joined by a slash.
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        if (view.context != null && request != null && request!!.id == download.id) {
            if (view.progressDownload.visibility != View.VISIBLE) {
                view.progress_indeterminate.visibility = View.INVISIBLE
                view.progressDownload.visibility = View.VISIBLE
            }
            view.progressDownload.progress = download.progress
            view.tvProgress.text = Utils.getDownloadedSize(download.downloaded) + "/" + Utils.getRealSizeFile(download.total)
        }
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
