/*
 * Binds one list row for a downloadable item. It fills labels and a type badge from the model,
 * then ties the row to a Fetch download keyed by a Request built from the item's remote path and a
 * local file path. initializeView creates that request, registers the row as a Fetch listener, and
 * loads the current downloads into the activity's shared listDownload. The row's status label,
 * progress bars and icons are derived from that list. statusDownload is the one state string the
 * click handlers switch on to start the download service, pause, resume or open the finished file.
 * Fetch callbacks update progress and the completed state, and releaseView unregisters the
 * listener.
 */
package com.rentevel.studentayandesazan.ui.type.question

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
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
import com.rentevel.studentayandesazan.ui.activity.DownloadQuestionActivity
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

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * model.filePath and model.id must be non-null, because getTypeFile, getPhysicPath and
 * initDownloadManager force-unwrap them.
 */
class TypeSampleQuestion(val model: QuestionSampleList, private val filesActivity: DownloadQuestionActivity) : DataItemBase<Any>(R.layout.type_sample_question), FetchListener {
    /**
     * Holds one of five labels: the default, the ones mapped from COMPLETED, DOWNLOADING, PAUSED
     * and QUEUED in getStatusDownload, and the default again for any other status. Every UI branch
     * and click handler compares against these exact strings.
     */
    private var statusDownload = "دانلود"
    /**
     * Volatile, together with the synchronized initDownloadManager, makes the lazily created
     * request visible across threads. It stays null until initializeView first runs, and every
     * listener callback checks it before comparing ids.
     */
    @Volatile
    private var request: Request? = null
    /**
     * Assigned only in startDownloadServise, where it keeps the last service intent built for this
     * row.
     */
    private lateinit var intent: Intent
    override fun initializeView(view: View) {
        val tvDescription = view.findViewById<AppCompatTextView>(R.id.tvDescription)
        tvDescription.text = model.title
        val tvCunterDownload = view.findViewById<AppCompatTextView>(R.id.tvCunterDownload)
        tvCunterDownload.text = model.downloadNember.toString()
        // Type codes "1", "2", "3" and "5" each pick a badge label, icon and tint colour. Any
        // other code, including null, leaves the badge as the layout defines it.
        when {
            model.type == "1" -> {
                val tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
                tvName.text = "نمونه سوال"
                view.findViewById<AppCompatImageView>(R.id.iconType)
                        .setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_exam))
                view.findViewById<AppCompatImageView>(R.id.iconType)
                        .setColorFilter(ContextCompat.getColor(view.context, R.color.orange_media), PorterDuff.Mode.SRC_IN)
                view.findViewById<AppCompatTextView>(R.id.tvName)
                        .setBackgroundColor(view.context.resources.getColor(R.color.orange_media))
            }
            model.type == "2" -> {
                view.findViewById<AppCompatTextView>(R.id.tvName).text = "جزوه"
                view.findViewById<AppCompatImageView>(R.id.iconType)
                        .setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_notebook))
                view.findViewById<AppCompatImageView>(R.id.iconType)
                        .setColorFilter(ContextCompat.getColor(view.context, R.color.pdf), PorterDuff.Mode.SRC_IN)
                view.findViewById<AppCompatTextView>(R.id.tvName)
                        .setBackgroundColor(view.context.resources.getColor(R.color.pdf))
            }
            model.type == "3" -> {
                view.findViewById<AppCompatTextView>(R.id.tvName).text = "\u06a9\u062a\u0627\u0628"
                view.findViewById<AppCompatImageView>(R.id.iconType)
                        .setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_book_samples))
                view.findViewById<AppCompatImageView>(R.id.iconType)
                        .setColorFilter(ContextCompat.getColor(view.context, R.color.resume), PorterDuff.Mode.SRC_IN)
                view.findViewById<AppCompatTextView>(R.id.tvName)
                        .setBackgroundColor(view.context.resources.getColor(R.color.resume))
            }
            model.type == "5" -> {
                view.findViewById<AppCompatTextView>(R.id.tvName).text = "آزمون"
                view.findViewById<AppCompatImageView>(R.id.iconType)
                        .setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_test))
                view.findViewById<AppCompatImageView>(R.id.iconType)
                        .setColorFilter(ContextCompat.getColor(view.context, R.color.voice), PorterDuff.Mode.SRC_IN)
                view.findViewById<AppCompatTextView>(R.id.tvName)
                        .setBackgroundColor(view.context.resources.getColor(R.color.voice))

            }
        }

        // Must run before getDownloads below, because getStatusFile and setSizeFileDownloaded
        // match downloads by request.id and find nothing while request is null.
        initDownloadManager()

        // The callback is asynchronous and replaces the activity-wide download list, so rows bound
        // afterwards read the same snapshot.
        Fetch.getDefaultInstance().getDownloads(object : Func<List<Download>> {
            override fun call(downloads: List<Download>) {
                filesActivity.listDownload = downloads
                statusDownload = getStatusDownload()
                setSizeFileDownloaded()
                // Running or paused downloads show the determinate bar, queued ones show the
                // spinner, and any other status hides both.
                if (statusDownload == "ادامه" || statusDownload == "توقف") {
                    view.findViewById<ProgressBar>(R.id.progressDownload).visibility = View.VISIBLE
                    view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.INVISIBLE
                } else if (statusDownload == "صف") {
                    view.findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE
                    view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.VISIBLE
                    view.findViewById<AppCompatImageView>(R.id.iconDownload)
                            .setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))

                } else {
                    view.findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE
                    view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.INVISIBLE
                    view.findViewById<AppCompatImageView>(R.id.iconDownload)
                            .setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
                }
                // This second check overrides the icon set above. A paused download therefore ends
                // with the download icon, and a running or queued one with the pause icon.
                if (statusDownload == "توقف" || statusDownload == "صف") {
                    view.findViewById<AppCompatImageView>(R.id.iconDownload)
                            .setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))

                } else {
                    view.findViewById<AppCompatImageView>(R.id.iconDownload)
                            .setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
                }
                // A completed file hides the download button; tapping the row itself then opens
                // the file.
                if (statusDownload == "مشاهده") {
                    view.findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility = View.GONE
                } else {
                    view.findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility = View.VISIBLE

                }
            }
        })

        // Each tap asks for the storage permission first and only opens the file when the status
        // is the completed label.
        view.setOnClickListener {
            RxPermissions(filesActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            if (statusDownload == "مشاهده") {
                                FileHelper.openFile(view.context, getPhysicPath(), getTypeFile())
                            }
                        }
                    }


        }

        view.findViewById<LinearLayoutCompat>(R.id.btnShareFile).setOnClickListener {
            // Without a share string the button does nothing; with one, a plain-text ACTION_SEND
            // chooser is shown.
            model.shareString?.let {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, it)
                view.context.startActivity(Intent.createChooser(sendIntent, ""))
            }

        }


        view.findViewById<LinearLayoutCompat>(R.id.btnDownload).setOnClickListener {
            RxPermissions(filesActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            // The queued label has no branch, so taps on the button while queued
                            // do nothing.
                            when {
                                statusDownload == "دانلود" -> startDownloadFile()
                                statusDownload == "توقف" -> stopDownloadFile()
                                statusDownload == "مشاهده" -> FileHelper.openFile(view.context, getPhysicPath(), getTypeFile())
                                statusDownload == "ادامه" -> resumeDownloadFile()
                            }
                        }
                    }


        }
    }

    /**
     * Example: a list entry whose id equals request.id with Status.PAUSED yields the resume label,
     * so the next button tap calls resumeDownloadFile. If no entry matches, getStatusFile returns
     * null and the default label is returned.
     */
    private fun getStatusDownload(): String {
        var status = "دانلود"
        getStatusFile()?.let {

            // Deleted, failed, cancelled or removed downloads are removed from Fetch and map to
            // the default label, so the next tap starts the download again through
            // startDownloadFile.
            if (request != null && (it == Status.DELETED || it == Status.FAILED || it == Status.CANCELLED || it == Status.REMOVED)) {
                Fetch.getDefaultInstance().remove(request!!.id)
            }


            status = when (it) {
                Status.COMPLETED -> "مشاهده"
                Status.DOWNLOADING -> "توقف"
                Status.PAUSED -> "ادامه"
                Status.QUEUED -> "صف"
                else -> "دانلود"
            }
        }
        return status
    }

    /**
     * Returns the status of the first download whose id matches request.id, and writes that
     * download's progress into the determinate bar on the way. The bar is reset to 0 for the four
     * terminal failure states.
     */
    private fun getStatusFile(): Status? {
        filesActivity.listDownload.forEach {

            Log.e("kkkkkkkkkk", it.status.toString())

            // request is null only before initDownloadManager has run; in that case no entry can
            // match and null is returned.
            if (getView().context != null && request != null) {

                if (it.id == request!!.id) {
                    if (it.status == Status.DELETED || it.status == Status.FAILED || it.status == Status.CANCELLED || it.status == Status.REMOVED)
                        getView().findViewById<ProgressBar>(R.id.progressDownload).progress = 0
                    else
                        getView().findViewById<ProgressBar>(R.id.progressDownload).progress = it.progress
                    return it.status


                }
            }


        }
        return null
    }

    /**
     * For the download matching request.id, the progress text is set to the result of getSize.
     */
    private fun setSizeFileDownloaded() {
        filesActivity.listDownload.forEach {
            if (getView().context != null && request != null) {
                if (it.id == request!!.id)
                    getView().findViewById<AppCompatTextView>(R.id.tvProgress).setText(getSize(it))
            }
        }
    }


    /**
     * Builds the request only once per row instance, but adds the listener on every bind;
     * releaseView removes it.
     */
    @Synchronized
    private fun initDownloadManager() {
        if (request == null) {
            // The request is not enqueued here. Its id is only used to match downloads that Fetch
            // reports and to pause or resume them.
            request = Request(model.filePath!!, getPhysicPath())
            request?.priority = Priority.HIGH
            request?.networkType = NetworkType.ALL
        }
        Fetch.getDefaultInstance().addListener(this)


    }

    /**
     * Sends the url, local path, title, id, a question flag and the current statusDownload as the
     * action extra. Because of call order, startDownloadFile sends the default label, while
     * resumeDownloadFile sends the running label it has just set.
     */
    private fun startDownloadServise() {

        val context = getView().context
        val intent = Intent(context, DownloadService::class.java)
        this.intent = intent
        intent.putExtra("url", model.filePath)
        intent.putExtra("path", getPhysicPath())
        intent.putExtra("title", model.description)
        intent.putExtra("id", model.id)
        intent.putExtra("isQuestion", true)
        intent.putExtra("action", statusDownload)
        getView().context.startService(intent)
    }

    /**
     * The button stays disabled until onAdded reports this row's download, which blocks a second
     * start while the service spins up.
     */
    private fun startDownloadFile() {
        getView().findViewById<LinearLayoutCompat>(R.id.btnDownload).isEnabled = false
        getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.VISIBLE
        getView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE
        startDownloadServise()
        // Set after the service call, so the intent carries the previous label.
        statusDownload = "توقف"
        getView().findViewById<AppCompatImageView>(R.id.iconDownload)
                .setImageDrawable(getView().context.resources.getDrawable(R.drawable.ic_pause_file))
    }

    /**
     * Pauses through Fetch directly. The status becomes the paused label, so the next tap resumes.
     */
    private fun stopDownloadFile() {
        getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.INVISIBLE
        Fetch.getDefaultInstance().pause(request!!.id)
        statusDownload = "ادامه"
        getView().findViewById<AppCompatImageView>(R.id.iconDownload)
                .setImageDrawable(getView().context.resources.getDrawable(R.drawable.ic_download))
    }

    /**
     * Resumes the Fetch download and also starts the service again, with the running label as its
     * action.
     */
    private fun resumeDownloadFile() {
        getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.VISIBLE
        getView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE

        Fetch.getDefaultInstance().resume(request!!.id)
        statusDownload = "توقف"
        startDownloadServise()
        getView().findViewById<AppCompatImageView>(R.id.iconDownload)
                .setImageDrawable(getView().context.resources.getDrawable(R.drawable.ic_pause_file))


    }

    /**
     * Example: id "ab-12 3" with a filePath ending in ".pdf" gives "<root>/ab123.pdf", since
     * dashes and spaces are stripped from the id.
     */
    private fun getPhysicPath(): String {
        return "${Utils.getRootDirPathNew()}/${model.id!!.replace("-", "").replace(" ", "")}.${getTypeFile()}"
    }

    /**
     * Returns the text after the last dot of the whole path; a path with no dot returns the path
     * unchanged.
     */
    private fun getTypeFile(): String {
        return model.filePath!!.split(".").let {
            it[it.size - 1]
        }
    }

    /**
     * After release this row no longer receives Fetch events, so its callbacks stop touching the
     * view.
     */
    override fun releaseView() {
        super.releaseView()
        Fetch.getDefaultInstance().removeListener(this)


    }


    /**
     * Re-enables the button that startDownloadFile disabled, once Fetch reports a download with
     * this row's id.
     */
    override fun onAdded(download: Download) {

        if (getView()?.context != null && request != null) {

            if (download.id == request!!.id) {
                getView().findViewById<LinearLayoutCompat>(R.id.btnDownload).isEnabled = true

            }
        }
    }

    /**
     * The row ignores these events; their effect shows on the next bind, when getStatusDownload
     * reads the refreshed list.
     */
    override fun onCancelled(download: Download) {
    }

    /**
     * Switches the row to the completed state and shows the total size. It then refreshes the
     * shared list so rows bound later see the completion.
     */
    override fun onCompleted(download: Download) {
        if (getView()?.context != null && request != null) {

            if (download.id == request!!.id) {
                getView().findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility = View.GONE
                statusDownload = "مشاهده"
                getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.INVISIBLE
                getView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE
                getView().findViewById<AppCompatTextView>(R.id.tvProgress)
                        .setText(Utils.getRealSizeFile(download.total))
                getView().findViewById<AppCompatImageView>(R.id.iconDownload)
                        .setImageDrawable(getView().context.resources.getDrawable(R.drawable.ic_download))
                Fetch.getDefaultInstance().getDownloads(object : Func<List<Download>> {
                    override fun call(downloads: List<Download>) {
                        filesActivity.listDownload = downloads
                    }
                })
            }
        }
    }

    override fun onDeleted(download: Download) {
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
    }

    override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {
    }

    override fun onPaused(download: Download) {
    }

    /**
     * On the first progress event after the spinner, this swaps to the determinate bar. The text
     * then shows downloaded/total sizes, both formatted by Utils.
     */
    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        if (getView()?.context != null && request != null) {

            if (request!!.id == download.id) {
                if (getView().findViewById<ProgressBar>(R.id.progressDownload).visibility != View.VISIBLE) {
                    getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.INVISIBLE
                    getView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.VISIBLE
                }
                getView().findViewById<ProgressBar>(R.id.progressDownload).progress = download.progress

                getView().findViewById<AppCompatTextView>(R.id.tvProgress)
                        .setText(Utils.getDownloadedSize(download.downloaded) + "/" + Utils.getRealSizeFile(download.total))
            }


        }
    }

    private fun getSize(download: Download): String {

        return ""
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
