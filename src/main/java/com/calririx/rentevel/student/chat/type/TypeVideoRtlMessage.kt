/*
 * Chat list item for a video message in the rtl layout, showing its time and a status icon chosen
 * as seen, then sent, then waiting. Tapping the image asks for storage permission through
 * RxPermissions before PlayerActivity is opened with the message's filePath. The item also listens
 * to Fetch downloads and tracks one download by the id of the stored request. releaseView
 * unregisters it from the default Fetch instance. getStatusDownload turns the tracked download's
 * status into a label.
 */
package com.calririx.rentevel.student.chat.type

import android.Manifest
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.model.ConversationList
import com.rentevel.studentayandesazan.chat.type.TypeMessage
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.ui.activity.PlayerActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock

/**
 * modelType has a synchronized getter, so each read takes this instance's lock. fragment scopes
 * the permission request.
 */
class TypeVideoRtlMessage(@get:Synchronized override val modelType: ConversationList, val fragment: Fragment) : TypeMessage(
     R.layout.type_video_rtl_message
 ), FetchListener {


     /**
      * Read only when initializeView runs, so it must be set before binding for the sent tick to
      * show.
      */
     var isSend=false

     override fun onProgress(
         download: Download,
         etaInMilliSeconds: Long,
         downloadedBytesPerSecond: Long
     ) {
         Log.e("sdsdsd","dsdsd")
     }
     private var statusDownload="دانلود"
     /**
      * Both onCompleted and getStatusFile match downloads by this id, so while it is null nothing
      * matches.
      */
     @Volatile
     private var request: Request?=null
     var listDownload=ArrayList<Download>()



    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tvTime).text=modelType.time

        view.findViewById<AppCompatImageView>(R.id.image).setOnClickListener {
            // The player opens only when permission is granted. A denial does nothing, and each
            // click makes a new request.
            RxPermissions(fragment).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
                if (it){
                    val intent = Intent(view.context, PlayerActivity::class.java)
                    intent.putExtra("filePathTeacher", modelType.filePath)
                    view.context.startActivity(intent)
                }
            }
            }
        // isSeen is nullable, so null counts as not seen and control falls to the sent or waiting
        // icon.
        if (modelType.isSeen==true){
            tickSeen()
        }
        else if (isSend) {
            tickSend()
        } else {
            waitIcon()
        }

     }
    fun tickSend() {
        view?.findViewById<AppCompatImageView>(R.id.imageSend)?.setImageResource(R.drawable.ic_chat_tic_green)
    }

    fun tickSeen() {
        view?.findViewById<AppCompatImageView>(R.id.imageSend)?.setImageResource(R.drawable.ic_chat_seen_white)
    }

    private fun waitIcon() {
        view?.findViewById<AppCompatImageView>(R.id.imageSend)?.setImageResource(R.drawable.ic_time_send_message)

    }

    /**
     * Keeps only the text after the last "/" of message. For example, "a/b/clip.mp4" gives
     * rootDirPathNew + "/clip.mp4", and message without any "/" is used whole. Throws if message
     * is null.
     */
    private fun getPhysicPath():String{
            val sendPath = modelType.message!!
            val fileNameSocket = sendPath.split("/")
            val filename=fileNameSocket[fileNameSocket.size-1]
             return  Utils.rootDirPathNew+"/"+filename

     }
     /**
      * Returns the text after the last dot, such as "mp4" for "a/b/clip.mp4", in the dotless form
      * FileHelper.openFile takes. With no dot, it returns the whole message.
      */
     private fun getTypeFile():String{
            val sendPath = modelType.message!!
            val fileNameSocket = sendPath.split(".")
             return  fileNameSocket[fileNameSocket.size-1]

     }

        override fun releaseView() {
            super.releaseView()
            // Stops Fetch from calling back into this item after its view is released.
            Fetch.getDefaultInstance().removeListener(this)
    }

     override fun onAdded(download: Download) {

     }

     override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

     }

     override fun onWaitingNetwork(download: Download) {

     }

     override fun onCompleted(download: Download) {

         // Completions of other downloads are ignored, and only the tracked one changes
         // statusDownload.
         if (view.context != null && request != null) {
             if (download.id == request!!.id) {
                 view.context.toast("completed")
                 statusDownload="مشاهده"

             }
         }

     }

     override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {

     }

     override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {

     }

     override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {

     }

     override fun onCancelled(download: Download) {

     }

     override fun onRemoved(download: Download) {

     }


     override fun onPaused(download: Download) {

     }

     override fun onDeleted(download: Download) {

     }

     override fun onResumed(download: Download) {

     }

 /**
  * Deleted, failed, cancelled and removed downloads are also removed from Fetch, and then fall
  * through to the default label. The same label is returned when no status is found.
  */
 private fun getStatusDownload(): String {
     val status = getStatusFile()
     if (status != null) {
         if (request != null) {
             if (status==Status.DELETED || status == Status.FAILED
                     || status == Status.CANCELLED || status == Status.REMOVED) {
                 Fetch.getDefaultInstance().remove(request!!.id)
             }
         }
         when (status) {
             Status.COMPLETED -> {
                 return "مشاهده"
             }
             Status.DOWNLOADING -> {
                 return "توقف"
             }
             Status.QUEUED -> {
                 return "صف"
             }
             Status.PAUSED -> {
                 return "ادامه"
             }
             else -> {

             }
         }
     }
     return "دانلود"
 }
 /**
  * Returns the status of the first entry in listDownload whose id matches request. It gives null
  * when request is null, the list is empty, or nothing matches.
  */
 private fun getStatusFile(): Status? {
     for (download in listDownload) {
         if (view.context != null && request != null) {
             if (download.id == request!!.id) {
                 return download.status
             }
         }

     }
     return null
 }

 }
