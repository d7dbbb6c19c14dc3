/*
 * Runs a background download with the Fetch library and mirrors it in a notification. Each start
 * command reads url, path, title and action extras, builds a high-priority request allowed on any
 * network, registers the service as a listener on the shared default Fetch instance and opens a
 * notification. The action then either enqueues the request or resumes it. Listener callbacks act
 * only on events whose id matches the current request. Progress updates the notification, and
 * completion or pause closes it. Removing the task cancels everything, closes Fetch and stops the
 * service.
 */
package com.rentevel.studentayandesazan.service.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.rentevel.studentayandesazan.core.EasyNotifiction
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func

class DownloadServiceNew : Service(),FetchListener {

    /**
     * Assigned on each start command that carries both a url and a path; a later start replaces
     * it, so the id checks in the callbacks follow only the newest request.
     */
    private lateinit var request  : Request
    private var notification: EasyNotifiction? = null
    /**
     * Reassigned to the default Fetch instance on every start command and read only for the resume
     * call.
     */
    private var downloadManager:Fetch?=Fetch.getDefaultInstance()
    private var title:String=""


    override fun onBind(intent: Intent?): IBinder? {
        TODO("not implemented")
    }

    override fun onDestroy() {
        Fetch.getDefaultInstance().removeListener(this)
        super.onDestroy()
    }

    private fun startDownloadFile(){
        // Both enqueue callbacks are empty, so the service learns how the download went only
        // through the listener methods below.
        Fetch.getDefaultInstance().enqueue(request, Func<Request> {

        }, Func<Error> { error ->

        })
    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int
    ) {

    }




    override fun onCompleted(download: Download) {
        // The default Fetch instance is shared, so the id check keeps other downloads from closing
        // this notification.
        if (request.id==download.id){
            notification?.close()
        }
    }

    override fun onAdded(download: Download) {

    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

    }

    override fun onWaitingNetwork(download: Download) {

    }

    override fun onCancelled(download: Download) {

    }

    override fun onRemoved(download: Download) {

    }

    override fun onDeleted(download: Download) {

    }



    override fun onPaused(download: Download) {
        if (request.id==download.id){
            notification?.close()
        }
    }

    override fun onProgress(
        download: Download,
        etaInMilliSeconds: Long,
        downloadedBytesPerSecond: Long
    ) {
        // Example: a progress event at 40 for this request's id sets the notification bar to 40,
        // while events for any other id are ignored.
        if (request.id==download.id){
            notification?.setProgress(
                download.progress,
                false
            )
        }
    }

    override fun onResumed(download: Download) {

    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {

    }

    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {

    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        notification?.close()
        // Cancelling comes before close because a closed Fetch instance no longer accepts calls;
        // stopSelf then ends the service once its task is gone.
        Fetch.getDefaultInstance().cancelAll()
        Fetch.getDefaultInstance().close()
        stopSelf()
    }


    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        this.downloadManager = Fetch.getDefaultInstance()
        val url = intent?.extras?.getString("url")
        val filePath = intent?.extras?.getString("path")
        val title = intent?.extras?.getString("title")
        val action = intent?.extras?.getString("action")
        // Without a url or path, no request is built and no listener is added. START_STICKY lets
        // the system restart the service, and a restart with a null intent also returns here.
        url?:return START_STICKY
        filePath?:return START_STICKY
        request = Request(url, filePath)
        request.priority = Priority.HIGH
        request.networkType = NetworkType.ALL
        // The listener is added only after request is set, so callbacks that read request.id never
        // meet the lateinit field unassigned.
        Fetch.getDefaultInstance().addListener(this)
        notification= EasyNotifiction(context = this)
        notification?.setNotifiction(title!!)
        // The action extra picks the step: the first string enqueues the request, and the second
        // calls resume on its id. Any other value, including null, only shows the notification.
        when (action) {
            "دانلود" -> {
                startDownloadFile()

            }
            "توقف" -> {
                downloadManager?.resume(request.id)
            }
        }

        return START_STICKY
    }
}
