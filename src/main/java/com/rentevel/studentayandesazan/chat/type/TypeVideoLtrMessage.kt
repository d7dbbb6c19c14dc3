/*
 * A chat row for a video message. Tapping the image asks for storage-write permission through
 * RxPermissions bound to the fragment. If permission is granted, it opens PlayerActivity with the
 * message text as the "filePathTeacher" extra. The row also acts as a Fetch listener: onCompleted
 * reacts only to the download whose id equals the held request, and releaseView detaches the row
 * from the default Fetch instance. The status label comes from finding that request's download in
 * listDownload and mapping its Fetch Status to one of the fixed labels.
 */
package com.rentevel.studentayandesazan.chat.type

import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.ui.activity.PlayerActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock

class TypeVideoLtrMessage(
    @get:Synchronized override val modelType: ConversationList,
    private val fragment: Fragment
) : TypeMessage(R.layout.type_video_ltr_message),
    FetchListener {

    var isSend = false

    /**
     * Label for the download state. It starts as the default label and is switched to the
     * completed label by onCompleted once the tracked request finishes.
     */
    private var statusDownload = "دانلود"

    /**
     * The Fetch request this row follows. While it is null, onCompleted and getStatusFile match no
     * download. It is volatile, so a value written on one thread is visible to Fetch callbacks
     * running on another.
     */
    @Volatile
    private var request: Request? = null

    /**
     * Searched by getStatusFile for the entry whose id equals the request id. Nothing in this
     * class adds to it.
     */
    var listDownload = arrayListOf<Download>()

    override fun initializeView(view: View) {
        view.findViewById<AppCompatImageView>(R.id.image).setOnClickListener {

            // The permission request is tied to the fragment, and the player opens only when
            // permission is granted; a denial does nothing.
            RxPermissions(fragment)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted: Boolean ->
                    if (granted) {
                        val intent = Intent(view.context, PlayerActivity::class.java)
                        intent.putExtra("filePathTeacher", modelType.message)
                        view.context.startActivity(intent)
                    }


                }
        }

    }



    /**
     * Builds the local file path from the last segment after "/" in the message. For example,
     * "dir/v/a.mp4" gives rootDirPathNew + "/a.mp4". A null message throws.
     */
    private fun getPhysicPath(): String {
        val part = modelType.message!!.split("/")
        return Utils.rootDirPathNew + "/" + part[part.size - 1]
    }

    /**
     * Returns the text after the last ".". For example, "a.b.mp4" gives "mp4". A message with no
     * dot is returned whole.
     */
    private fun getTypeFile(): String {
        val part = modelType.message!!.split(".")
        return part[part.size - 1]
    }


    override fun releaseView() {
        super.releaseView()
        // Unregistering stops a reused or released row from receiving callbacks for later
        // downloads.
        Fetch.getDefaultInstance().removeListener(this)
    }

    override fun onCompleted(download: Download) {

        // Events arrive for every download on the Fetch instance, so this check keeps only the one
        // matching this row's request.
        if (view.context != null && request != null) {
            if (download.id == request!!.id) {
                view.context.toast("completed")
                statusDownload = "مشاهده"
            }
        }


    }

    fun getFragment(): Fragment {
        return fragment
    }

    override fun onProgress(
        download: Download,
        etaInMilliSeconds: Long,
        downloadedBytesPerSecond: Long
    ) {
        Log.e("sdsdsd", "dsdsd")
    }

    override fun onAdded(download: Download) {
    }

    override fun onResumed(download: Download) {
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
    }

    override fun onWaitingNetwork(download: Download) {
    }

    override fun onCancelled(download: Download) {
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

    override fun onRemoved(download: Download) {
    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int
    ) {

    }

    /**
     * When the tracked download is DELETED, FAILED, CANCELLED or REMOVED, it is first removed from
     * the default Fetch instance, and the default label is then returned. DOWNLOADING, COMPLETED,
     * QUEUED and PAUSED each map to their own label. The default label is also returned when no
     * status is found.
     */
    private fun getStatusDownload(): String {
        val getStatus = getStatusFile()
        if (getStatus != null) {

            if (request != null) {
                if (getStatus == Status.DELETED || getStatus == Status.FAILED || getStatus == Status.CANCELLED
                    || getStatus == Status.REMOVED
                ) {
                    Fetch.getDefaultInstance().remove(request!!.id)
                }
            }



            return when (getStatus) {

                Status.DOWNLOADING -> "توقف"

                Status.COMPLETED -> "مشاهده"
                Status.QUEUED -> "صف"
                Status.PAUSED -> "ادامه"
                else -> "دانلود"
            }
        }
        return "دانلود"
    }

    /**
     * A linear scan that returns the status of the first download whose id equals the request id.
     * It returns null when the request is null, the list is empty or nothing matches.
     */
    private fun getStatusFile(): Status? {
        for (dow in listDownload) {
            if (view.context != null) {
                if (request != null) {
                    if (dow.id == request!!.id) {
                        return dow.status
                    }
                }
            }

        }
        return null
    }


}
