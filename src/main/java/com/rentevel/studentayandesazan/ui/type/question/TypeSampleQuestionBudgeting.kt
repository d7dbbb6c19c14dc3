/*
 * Binds one QuestionSampleList model to its list item view and drives the model's file download
 * through the Fetch library's default instance. initializeView fills the title, the download count
 * and the type badge. It then creates one Request for the model's file and registers this item as
 * a FetchListener. Next it reads all Fetch downloads into the activity's listDownload and derives
 * a status label, which picks the progress bars, the icon and the button visibility. The
 * statusDownload label is shared state: the download button dispatches on it, and
 * startDownloadFile, stopDownloadFile, resumeDownloadFile and onCompleted rewrite it, while
 * listener callbacks match events to this row by request id.
 */
package com.rentevel.studentayandesazan.ui.type.question

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.calririx.rentevel.filepickerdabir.FileHelper
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.QuestionSampleList
import com.rentevel.studentayandesazan.service.download.DownloadService
import com.rentevel.studentayandesazan.ui.BudgetingActivity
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

import io.reactivex.functions.Consumer

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * Extends DataItemBase with the type_sample_question layout and acts as its own FetchListener.
 * releaseView must remove it from the default Fetch instance, or it stays registered there after
 * its view is released.
 */
class TypeSampleQuestionBudgeting(
    val model: QuestionSampleList,
    private val filesActivity: BudgetingActivity
) :
    DataItemBase<Any>(
        R.layout.type_sample_question
    ), FetchListener {
    /**
     * Holds the Intent last built by startDownloadServise; a new one is built on every call.
     */
    private var intent: Intent? = null
    /**
     * Created once in initDownloadManager and read by every callback. Its id is how this row
     * recognises its entry among Fetch downloads, and while it is null no matching is attempted.
     */
    @Volatile
    private var request: Request? = null
    /**
     * Encodes the download state as a label. The initial value is the not-downloaded label;
     * getStatusDownload maps COMPLETED, DOWNLOADING, PAUSED and QUEUED to the four other labels
     * that the rest of this class compares against.
     */
    private var statusDownload = "دانلود"

    override fun initializeView(view: View) {

        view.findViewById<AppCompatTextView>(R.id.tvDescription).setText(model.title)
        view.findViewById<AppCompatTextView>(R.id.tvCunterDownload)
            .setText(model.downloadNember.toString())

        // Type codes "1", "2", "3" and "5" each set the badge text, the icon and one tint shared
        // by the icon and the badge background. Any other code, including null, leaves the
        // layout's defaults.
        if (model.type == "1") {
            view.findViewById<AppCompatTextView>(R.id.tvName).setText("نمونه سوال")
            view.findViewById<AppCompatImageView>(R.id.iconType).setImageDrawable(
                view.context.resources.getDrawable(
                    R.drawable.ic_exam
                )
            )
            view.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(
                ContextCompat.getColor(view.context, R.color.orange_media),
                PorterDuff.Mode.SRC_IN
            )
            view.findViewById<AppCompatTextView>(R.id.tvName)
                .setBackgroundColor(view.context.resources.getColor(R.color.orange_media))

        } else if (model.type == "2") {

            view.findViewById<AppCompatTextView>(R.id.tvName).setText("جزوه")
            view.findViewById<AppCompatImageView>(R.id.iconType).setImageDrawable(
                view.context.resources.getDrawable(
                    R.drawable.ic_notebook
                )
            )
            view.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(
                ContextCompat.getColor(view.context, R.color.pdf),
                PorterDuff.Mode.SRC_IN
            )
            view.findViewById<AppCompatTextView>(R.id.tvName)
                .setBackgroundColor(view.context.resources.getColor(R.color.pdf))

        } else if (model.type == "3") {

            view.findViewById<AppCompatTextView>(R.id.tvName).setText("کتاب")
            view.findViewById<AppCompatImageView>(R.id.iconType).setImageDrawable(
                view.context.resources.getDrawable(
                    R.drawable.ic_book_samples
                )
            )
            view.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(
                ContextCompat.getColor(view.context, R.color.resume),
                PorterDuff.Mode.SRC_IN
            )
            view.findViewById<AppCompatTextView>(R.id.tvName)
                .setBackgroundColor(view.context.resources.getColor(R.color.resume))

        } else if (model.type == "5") {
            view.findViewById<AppCompatTextView>(R.id.tvName).setText("آزمون")
            view.findViewById<AppCompatImageView>(R.id.iconType).setImageDrawable(
                view.context.resources.getDrawable(
                    R.drawable.ic_test
                )
            )
            view.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(

                ContextCompat.getColor(view.context, R.color.voice),
                PorterDuff.Mode.SRC_IN
            )
            view.findViewById<AppCompatTextView>(R.id.tvName)
                .setBackgroundColor(view.context.resources.getColor(R.color.voice))


        }

        // Must run before getDownloads below, because the callback's status lookups compare
        // against request's id and skip every entry while request is null.
        initDownloadManager()

        // Reads every download Fetch knows about asynchronously. The list is stored on the
        // activity, where getStatusFile and setSizeFileDownloaded read it.
        Fetch.getDefaultInstance().getDownloads {

            filesActivity.listDownload = it

            // Besides returning the label, getStatusDownload sets the determinate bar's progress.
            // For a deleted, failed, cancelled or removed entry it also removes that download from
            // Fetch before returning the default label.
            statusDownload = getStatusDownload()

            setSizeFileDownloaded()

            // The PAUSED and DOWNLOADING labels show the determinate bar, whose progress
            // getStatusFile has already set. The QUEUED label shows the spinner, and every other
            // label hides both bars.
            if (statusDownload == "ادامه" || statusDownload == "توقف") {

                view.findViewById<ProgressBar>(R.id.progressDownload).visibility = View.VISIBLE
                view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility =
                    View.INVISIBLE

            } else if (statusDownload == "صف") {

                view.findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE
                view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility =
                    View.VISIBLE
                view.findViewById<AppCompatImageView>(R.id.iconDownload)
                    .setImageDrawable(
                        view.context.resources.getDrawable(
                            R.drawable.ic_pause_file
                        )
                    )


            } else {

                view.findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE
                view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility =
                    View.INVISIBLE

                view.findViewById<AppCompatImageView>(R.id.iconDownload)
                    .setImageDrawable(
                        view.context.resources.getDrawable(
                            R.drawable.ic_download
                        )
                    )


            }



            // This overrides the icon chosen above. "توقف" and "صف" keep the pause icon.
            if (statusDownload == "توقف" || statusDownload == "صف") {

                view.findViewById<AppCompatImageView>(R.id.iconDownload)
                    .setImageDrawable(
                        view.context.resources.getDrawable(
                            R.drawable.ic_pause_file
                        )
                    )
            } else {
                view.findViewById<AppCompatImageView>(R.id.iconDownload)
                    .setImageDrawable(
                        view.context.resources.getDrawable(
                            R.drawable.ic_download
                        )
                    )
            }


            // A completed file needs no download button, because a tap on the row itself opens it.
            if (statusDownload == "مشاهده") {

                view.findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility =
                    View.GONE
            } else {
                view.findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility =
                    View.VISIBLE
            }


        }




        // A tap on the whole row acts only when storage permission is granted and the label is the
        // COMPLETED one; in every other case the tap does nothing.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                RxPermissions(filesActivity as FragmentActivity).request(
                    (Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ).subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        if (t!!) {
                            if (statusDownload == "مشاهده") {
                                // Opens the file at the same path the download was written to,
                                // passing the extension as the type.
                                FileHelper.openFile(
                                    view.context, getPhysicPath(),
                                    getTypeFile()
                                )

                            }
                        }
                    }
                })
            }

        })


        view.findViewById<LinearLayoutCompat>(R.id.btnShareFile).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a share string the button does nothing. With one, the text is offered to
                // apps handling ACTION_SEND for plain text, through a chooser with an empty title.
                val shareString =
                    model.shareString

                if (shareString != null) {
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.type = "text/plain"
                    sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        shareString
                    )
                    view.context.startActivity(Intent.createChooser(sendIntent, ""))
                }

            }
        })


        view.findViewById<LinearLayoutCompat>(R.id.btnDownload).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {


                RxPermissions(filesActivity as FragmentActivity).request(
                    (Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ).subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        if (t!!) {

                            // Dispatches on the current label: COMPLETED opens the file, the
                            // default label starts a new download, PAUSED resumes and DOWNLOADING
                            // pauses. The QUEUED label matches no branch, so taps on a queued
                            // download are ignored.
                            when (statusDownload) {

                                "مشاهده" -> {


                                    FileHelper.openFile(
                                        view.context, getPhysicPath(),
                                        getTypeFile()
                                    )


                                }


                                "دانلود" -> {


                                    startDownloadFile()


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
                })
            }
        })
    }

    /**
     * Maps the Fetch status of this row's download to a label. Statuses with empty branches, and a
     * null status when no download matches, fall through to the default label.
     */
    private fun getStatusDownload(): String {
        val statusFile = getStatusFile()
        when (statusFile) {
            Status.FAILED -> {

            }
            Status.COMPLETED -> {


                return "مشاهده"
            }
            Status.DOWNLOADING -> {

                return "توقف"
            }
            Status.PAUSED -> {

                return "ادامه"
            }
            Status.NONE -> {

            }
            Status.QUEUED -> {

                return "صف"
            }
            Status.REMOVED -> {


            }
            Status.DELETED -> {

            }

            Status.ADDED -> {

            }
            Status.CANCELLED -> {

            }

            Status.HALTED -> {

            }
            else -> {}
        }



        // A download in one of these four states is removed from Fetch by request id and reported
        // with the default label. For example, a FAILED entry yields removal plus the default
        // label, so the button's next tap goes to startDownloadFile.
        if (statusFile == Status.DELETED
            || statusFile == Status.FAILED
            || statusFile == Status.CANCELLED
            || statusFile == Status.REMOVED
        ) {
            if (request != null) {
                Fetch.getDefaultInstance().remove(request!!.id)
            }
        }

        return "دانلود"
    }


    /**
     * Scans listDownload for the first entry whose id equals request's id. It sets the determinate
     * bar from that entry, using 0 for deleted, failed, cancelled or removed entries, and returns
     * its status. It returns null when request is null or no entry matches.
     */
    private fun getStatusFile(): Status? {


        filesActivity.listDownload.forEach {


            Log.e("kkkkkkkkkk", it.status.toString())
            if (getView().context != null) {
                if (request != null) {
                    if (it.id == request!!.id) {


                        if (it.status == Status.DELETED
                            || it.status == Status.FAILED
                            || it.status == Status.CANCELLED
                            || it.status == Status.REMOVED
                        ) {
                            getView().findViewById<ProgressBar>(R.id.progressDownload)
                                .setProgress(0)


                        } else {
                            getView().findViewById<ProgressBar>(R.id.progressDownload)
                                .setProgress(it.progress)

                        }
                        return it.status
                    }
                }
            }
        }

        return null

    }

    /**
     * Writes getSize's text into tvProgress for each entry matching request's id, using the same
     * match as getStatusFile.
     */
    private fun setSizeFileDownloaded() {
        filesActivity.listDownload.forEach {
            if (getView().context != null) {
                if (request != null) {
                    if (it.id == request!!.id) {
                        getView().findViewById<AppCompatTextView>(R.id.tvProgress)
                            .setText(getSize(it))
                    }
                }
            }
        }


    }

    @Synchronized
    private fun initDownloadManager() {

        if (request == null) {
            // Fetch derives a Request's id from its url and file path, so a download of the same
            // url to the same path has this id and is matched by the callbacks. filePath must be
            // non-null here.
            request = Request(
                model.filePath!!,
                getPhysicPath()
            )
            request!!.setPriority(Priority.HIGH)
            request!!.setNetworkType(NetworkType.ALL)
        }


        Fetch.getDefaultInstance().addListener(this)


    }

    private fun getSize(download: Download): String {
        return ""
    }

    /**
     * Hands the actual download to DownloadService. The extras carry the url, the target path, the
     * title, the model id, a boolean flag and the current label as "action", so the label's value
     * at call time matters.
     */
    private fun startDownloadServise() {
        intent = Intent(getView().context, DownloadService::class.java)

        intent!!.putExtra("url", model.filePath)

        intent!!.putExtra("path", getPhysicPath())
        intent!!.putExtra("title", model.description)
        intent!!.putExtra("id", model.id)
        intent!!.putExtra("isQuestion",true)
        intent!!.putExtra("action", statusDownload)

        getView().context.startService(intent)

    }

    /**
     * Disables the button and shows the spinner until onAdded re-enables the button for this
     * request. The service starts before the label changes, so its action extra carries the
     * default label; only afterwards is the label set to the DOWNLOADING one.
     */
    internal fun startDownloadFile() {

        getView().findViewById<LinearLayoutCompat>(R.id.btnDownload).isEnabled = false
        getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.VISIBLE
        getView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE

        startDownloadServise()

        statusDownload = "توقف"

        getView().findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(
            getView().context.resources.getDrawable(
                R.drawable.ic_pause_file
            )
        )


    }

    /**
     * Pauses through Fetch directly, not through the service, and sets the PAUSED label so the
     * next tap resumes. It relies on request being non-null, which initializeView ensures.
     */
    @SuppressLint("CheckResult")
    internal fun stopDownloadFile() {


        getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.INVISIBLE

        Fetch.getDefaultInstance().pause(request!!.id)

        statusDownload = "ادامه"

        getView().findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(
            getView().context.resources.getDrawable(
                R.drawable.ic_download
            )
        )


    }

    /**
     * Resumes in Fetch and then also starts the service. Here the label is set before
     * startDownloadServise, so the action extra carries the DOWNLOADING label. The spinner stays
     * until onProgress swaps in the determinate bar.
     */
    @SuppressLint("CheckResult")
    internal fun resumeDownloadFile() {
        getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility = View.VISIBLE
        getView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE

        Fetch.getDefaultInstance().resume(request!!.id)

        statusDownload = "توقف"
        startDownloadServise()
        getView().findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(
            getView().context.resources.getDrawable(
                R.drawable.ic_pause_file
            )
        )


    }

    /**
     * Joins the root dir, the model id with dashes and spaces stripped, and the extension. For
     * example, id "a-b c" with a filePath ending in "x.pdf" gives root + "/abc.pdf". The same path
     * is the download target and the file to open, so both uses agree.
     */
    internal fun getPhysicPath(): String {
        return Utils.getRootDirPathNew() +
                "/" +
                model.id!!.replace("-", "").replace(" ", "") + "." +
                getTypeFile()
    }

    /**
     * Returns the text after the last dot in filePath, for example "pdf" for ".../x.pdf". With no
     * dot it returns the whole path.
     */
    internal fun getTypeFile(): String {
        var filePathSplit =
            model.filePath!!.split(".")

        return filePathSplit.get(filePathSplit.size - 1)
    }

    /**
     * Unregisters this item from the shared Fetch instance, so callbacks no longer reach a
     * released view.
     */
    override fun releaseView() {
        super.releaseView()

        Fetch.getDefaultInstance().removeListener(this)
    }

    /**
     * Once Fetch reports that this row's download was added, re-enables the button that
     * startDownloadFile disabled.
     */
    override fun onAdded(download: Download) {

        if (getView().context != null) {

            if (request != null) {
                if (download.id == request!!.id) {

                    getView().findViewById<LinearLayoutCompat>(R.id.btnDownload).isEnabled = true
                }


            }
        }

    }

    override fun onCancelled(download: Download) {


    }

    /**
     * For this row's download it sets the COMPLETED label, hides the button and both bars, and
     * shows the total size. It also refreshes listDownload so later status lookups see COMPLETED.
     */
    override fun onCompleted(download: Download) {

        if (getView().context != null) {
            if (request != null) {
                if (download.id == request!!.id) {

                    getView().findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility =
                        View.GONE


                    statusDownload = "مشاهده"

                    getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility =
                        View.INVISIBLE



                    getView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.INVISIBLE

                    getView().findViewById<AppCompatTextView>(R.id.tvProgress)
                        .setText(Utils.getRealSizeFile(download.total))


                    getView().findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(
                        getView().context.resources.getDrawable(
                            R.drawable.ic_download
                        )
                    )


                    Fetch.getDefaultInstance().getDownloads {


                        filesActivity.listDownload = it
                    }
                }
            }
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
     * Fires repeatedly. The first call for this row swaps the spinner for the determinate bar, and
     * every call updates the percentage and the downloaded/total text, for example the downloaded
     * size, then "/", then the total size.
     */
    override fun onProgress(
        download: Download,
        etaInMilliSeconds: Long,
        downloadedBytesPerSecond: Long
    ) {
        if (getView().context != null && request != null) {


            if (request!!.id == download.id) {

                if (getView().findViewById<ProgressBar>(R.id.progressDownload).visibility != View.VISIBLE) {

                    getView().findViewById<ProgressBar>(R.id.progress_indeterminate).visibility =
                        View.INVISIBLE
                    getView().findViewById<ProgressBar>(R.id.progressDownload).visibility =
                        View.VISIBLE

                }
                getView().findViewById<ProgressBar>(R.id.progressDownload)
                    .setProgress(download.progress)
                getView().findViewById<AppCompatTextView>(R.id.tvProgress)
                    .setText(
                        Utils.getDownloadedSize(
                            download.downloaded
                        )
                                + "/" + Utils.getRealSizeFile(
                            download.total
                        )
                    )
            }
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

}
