/*
 * Downloads a file with the shared default Fetch instance, shows its progress in an
 * EasyNotifiction and reports a finished download to the server. onStartCommand reads the intent
 * extras, builds the Request and registers this service as a Fetch listener. The shared instance
 * reports events for every download it handles, so each callback compares the event's id with
 * request.id. When the matching download completes, onCompleted picks one of two ServiceHelper
 * counting calls by isQuestion. isSendCountDownload blocks a repeat report until that call
 * answers.
 */
package com.rentevel.studentayandesazan.service.download

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.core.EasyNotifiction
import com.rentevel.studentayandesazan.model.body.CountDownloadBody
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import okhttp3.ResponseBody

import retrofit2.Response

class DownloadService : Service(), FetchListener {
    private lateinit var request: Request
    /**
     * Starts as the default instance and is set to it again in onStartCommand, so it is the same
     * object the listener is registered on.
     */
    private var downloadManager: Fetch =Fetch.Impl.getDefaultInstance()
    private  var title:String?=""
    private  var isQuestion:Boolean?=false
    private  lateinit var notification: EasyNotifiction
    /**
     * Sent to the server as uploadedFileId; when it is null, both counting calls return without
     * sending anything.
     */
    private var id: String? = null
    /**
     * Set before a counting call starts, so repeated completion events for the same download send
     * one report. Both the response and the error callback clear it, which allows a later
     * completion to report again.
     */
    private var isSendCountDownload = false

    override fun onBind(intent: Intent?): IBinder? {
        TODO("not implemented")
    }

    override fun onDestroy() {
        // The listener was added to the shared instance, so it must be removed here; otherwise
        // that instance would keep calling back into a destroyed service.
        Fetch.Impl.getDefaultInstance().removeListener(this)
        super.onDestroy()
    }

private fun startDownloadFile() {
    // Enqueue is asynchronous; progress and completion arrive through the listener callbacks
    // below, not through these two Funcs.
    Fetch.Impl.getDefaultInstance().enqueue(request, Func {
        // On Success
        Log.e("MMMMMM", "staaart");
    }, Func {
        // on error
        Log.e("MMMMMM", "error  ${it.throwable?.message.toString()}");
    })
}


    override fun onCancelled(download: Download) {
        Log.e("dltrace", "download cccancel id  $title")
    }

    override fun onCompleted(download: Download) {
        // Ignores completion events from other downloads on the shared Fetch instance.
        if (request.id == download.id){
            if (!isSendCountDownload){

                isSendCountDownload = true
                // A null value can only come from a missing intent or missing extras, because
                // getBoolean defaults to false. So null or true picks the question endpoint, and
                // only an explicit false picks the regular one.
                if (isQuestion ==null){
                    sendDownloadQuestionService()
                }else if (isQuestion==false){
                    sendDownloadService()
                }else{
                    sendDownloadQuestionService()

                }

            }

            // Closes the notification on every matching completion, even when the report was
            // already sent.
            notification.close()
        }
    }

    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {
        Log.e("MMMMMM", "staaart");
    }

    override fun onError(download: Download, error: Error, throwable: Throwable?) {
    }

    override fun onPaused(download: Download) {
        // Only a pause of this service's own download closes its notification.
        if (request.id == download.id){
            notification.close()

        }

        Log.e("dltrace", "download pauseeee id ${download.id} $title")


    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        // Only progress from the download matching this request drives the notification.
        if (request.id == download.id){
            notification.setProgress(download.progress,false)
        }
        Log.e("dltrace", "download onProgress ${download.progress}  $title")
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        Log.e("MMMMMM", "staaart");
    }

    override fun onRemoved(download: Download) {
    }
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        notification.close()

        Log.e("dltrace", "download onTaskRemoved id  $title")
        // Cancels every download on the shared instance, including ones this service did not
        // start, then closes that instance before the service stops itself.
        Fetch.Impl.getDefaultInstance().cancelAll()
        Fetch.Impl.getDefaultInstance().close()
        stopSelf()

    }

    override fun onWaitingNetwork(download: Download) {
        Log.e("MMMMMM", "staaart");
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>,
                           totalBlocks: Int) {
    }

    override fun onResumed(download: Download) {
    }

    override fun onAdded(download: Download) {
    }

    override fun onDeleted(download: Download) {
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        downloadManager = Fetch.Impl.getDefaultInstance()


        val url = intent?.extras?.getString("url")
        val path = intent?.extras?.getString("path")
        id = intent?.extras?.getString("id")
        // Defaults to false when the extra is absent, which routes a completion to the regular
        // counting endpoint.
        isQuestion = intent?.extras?.getBoolean("isQuestion",false)
        title= intent?.extras?.getString("title")
        title= intent?.extras?.getString("title")
        val action=intent?.extras?.getString("action")

        Log.e(
            "MMMMMM",
            "name $path"
        )
        Log.e(
            "MMMMMM",
            "name $url"
        )
        // Without both a url and a path, no Request, listener or notification is set up, and the
        // method only returns the restart flag.
        if (url == null || path == null) {
        } else {

            // Each start command replaces the previous request, so from then on the callbacks only
            // react to this newest download's id.
            request = Request(url, path)

            request.priority =
                Priority.HIGH
            request.networkType =
                NetworkType.ALL

            // Registered on every valid start command, right before this start's download is
            // enqueued or resumed.
            Fetch.Impl.getDefaultInstance().addListener(this)
            notification= EasyNotifiction(this)
            title?.let { notification.setNotifiction(it) }
            // The action extra picks between enqueueing a new download and resuming an existing
            // one. Any other value leaves the request built and the notification shown, but starts
            // nothing.
            if (action=="دانلود"){
                startDownloadFile()

            }else if (action=="توقف"){
                // Resume uses the id of the newly built Request, so it only reaches an earlier
                // download whose id equals the one computed for this url and path.
                downloadManager.resume(request.id)

            }
        }
        // START_STICKY asks the system to restart the service after it is killed. The restart can
        // come with a null intent, which takes the empty branch above.
        return START_STICKY
    }

    private fun sendDownloadService() {
        if (id!=null){
            val  body =CountDownloadBody()
            body.token=Utils.getToken(this)
            body.uploadedFileId= id
            // The result body is ignored; only getting an answer, whether success or error,
            // matters, because it clears the duplicate-report guard.
            ServiceHelper.countDownloadFinish(body, object : Observer<Response<Void>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: Response<Void>) {
                    isSendCountDownload =false

                }

                override fun onError(e: Throwable) {
                    isSendCountDownload =false

                }
            })
        }
    }
    private fun sendDownloadQuestionService() {
        if (id!=null){
            val  body =CountDownloadBody()
            body.token=Utils.getToken(this)
            body.uploadedFileId= id
            // Same flow as sendDownloadService, but it calls the question counting endpoint, which
            // answers with a raw ResponseBody.
            ServiceHelper.countDownloadQuestionFinish(body, object : Observer<ResponseBody> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: ResponseBody) {
                    isSendCountDownload =false

                }

                override fun onError(e: Throwable) {
                    isSendCountDownload =false

                }
            })
        }
    }

}
