/*
 * Binds one FilesResult into a list row: name, description, size, view count and an icon coloured
 * by file type, plus open, share and download actions. The row is tied to one download in the
 * shared default Fetch instance through a Request built from the model's filePath and a local
 * path, whose id every lookup and callback matches against. statusDownload holds the button label;
 * it is set from the Fetch status found in filesFragment.listDownload, changed by the download
 * actions and by onCompleted, and read by both click handlers. initializeView must call
 * initDownloadManager before any status lookup, and releaseView unregisters the FetchListener that
 * it adds.
 */
package com.rentevel.studentayandesazan.ui.type.files

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.PorterDuff
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import at.blogc.android.views.ExpandableTextView

import com.calririx.rentevel.filepickerdabir.FileHelper
import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.FilesResult
import com.rentevel.studentayandesazan.service.download.DownloadService
import com.rentevel.studentayandesazan.ui.activity.DocumentActivity
import com.rentevel.studentayandesazan.ui.activity.PlayerActivity
import com.rentevel.studentayandesazan.ui.fragment.files.FilesFragment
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

import ir.hamsaa.persiandatepicker.util.PersianCalendar
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

/**
 * Acts both as a list item (DataItemBase) and as a FetchListener on the default Fetch instance;
 * that instance reports every download, so each callback first filters by the id of this row's
 * request.
 */
class TypeFiles(val model: FilesResult,private val filesFragment: FilesFragment):DataItemBase<Any>(R.layout.type_files),FetchListener {

    private var intent:Intent?=null
    /**
     * Starts at the label used when no matching download exists; the other values are the labels
     * getStatusDownload returns for COMPLETED, PAUSED, DOWNLOADING and QUEUED.
     */
    private var statusDownload="دانلود"
    override fun initializeView(itemView: View) {
        // createDate must be non-null, split into at least three numeric parts on "-", with the
        // third part at least two characters long (only its first two are parsed), e.g.
        // "YYYY-MM-DDThh:mm" gives day "DD"; anything else throws here.
        val listDateCreateServer=model.createDate!!.split("-")
        var persionCalendar= PersianCalendar()
        persionCalendar.set(listDateCreateServer[0].toInt(),listDateCreateServer[1].toInt(),listDateCreateServer[2].substring(0,2).toInt())
        itemView.findViewById<AppCompatTextView>(R.id.tvName).text=model.fileName
        itemView.findViewById<ExpandableTextView>(R.id.tvDescription).text=model.description
        itemView.findViewById<AppCompatTextView>(R.id.tvProgress).text=Utils.getRealSizeFile(model.fileSize?.toLong())
        itemView.findViewById<AppCompatTextView>(R.id.tvCunterDownload).text=model.countView.toString()
        val btnExpandDescription=itemView.findViewById<AppCompatImageButton>(R.id.btnDetailsSender)
        // The expand button shows only when the description is longer than 82 characters; 82 or
        // fewer hides it.
        if (itemView.findViewById<ExpandableTextView>(R.id.tvDescription).text.length >82){
            btnExpandDescription.visibility=View.VISIBLE
        }else
            btnExpandDescription.visibility=View.GONE

        // The icon is picked from the state before toggle(): an expanded description gets ic_down
        // and then collapses, a collapsed one gets ic_up and then expands. The button listener
        // below does the same, so either view toggles the text.
        itemView.findViewById<ExpandableTextView>(R.id.tvDescription).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(itemView.findViewById<ExpandableTextView>(R.id.tvDescription)?.isExpanded!!)
                    itemView.findViewById<AppCompatImageButton>(R.id.btnDetailsSender).setImageResource(R.drawable.ic_down)
                else
                    itemView.findViewById<AppCompatImageButton>(R.id.btnDetailsSender).setImageResource(R.drawable.ic_up)
                itemView.findViewById<ExpandableTextView>(R.id.tvDescription)!!.toggle()

            }
        })
        itemView.findViewById<AppCompatImageButton>(R.id.btnDetailsSender).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if(itemView.findViewById<ExpandableTextView>(R.id.tvDescription)?.isExpanded!!)
                    itemView.findViewById<AppCompatImageButton>(R.id.btnDetailsSender).setImageResource(R.drawable.ic_down)
                else
                    itemView.findViewById<AppCompatImageButton>(R.id.btnDetailsSender).setImageResource(R.drawable.ic_up)
                itemView.findViewById<ExpandableTextView>(R.id.tvDescription)!!.toggle()
            }
        })
        // fileType "0" gets the play icon, "1" the PDF icon, "2" the resume icon and "3" the
        // microphone icon, each with a matching tint and title background; any other value keeps
        // the layout's default icon and colours.
        if (model.fileType=="0"){
            itemView.findViewById<AppCompatImageView>(R.id.iconType).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_play_button))
            itemView.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(ContextCompat.getColor(itemView.context, R.color.orange_media), PorterDuff.Mode.SRC_IN)
            itemView.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundColor(itemView.context.resources.getColor(R.color.orange_media))

        }
        else if (model.fileType=="1"){
            itemView.findViewById<AppCompatImageView>(R.id.iconType).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_pdf))
            itemView.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(ContextCompat.getColor(itemView.context, R.color.pdf), PorterDuff.Mode.SRC_IN)
            itemView.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundColor(itemView.context.resources.getColor(R.color.pdf))

        }
        else if (model.fileType=="2"){
            itemView.findViewById<AppCompatImageView>(R.id.iconType).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_resume))
            itemView.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(ContextCompat.getColor(itemView.context, R.color.resume), PorterDuff.Mode.SRC_IN)
            itemView.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundColor(itemView.context.resources.getColor(R.color.resume))

        }
        else if (model.fileType=="3"){
            itemView.findViewById<AppCompatImageView>(R.id.iconType).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_microphone))
            itemView.findViewById<AppCompatImageView>(R.id.iconType).setColorFilter(ContextCompat.getColor(itemView.context, R.color.voice), PorterDuff.Mode.SRC_IN)
            itemView.findViewById<AppCompatTextView>(R.id.tvName).setBackgroundColor(itemView.context.resources.getColor(R.color.voice))

        }
        // Must come before the lookup below: with request still null, getStatusFile and
        // setSizeFileDownloaded match nothing and the row would always show the default label.
        initDownloadManager()
        // Fetch answers asynchronously; the result replaces the fragment's shared list, which
        // getStatusFile and setSizeFileDownloaded then scan for this row's request id.
        Fetch.getDefaultInstance().getDownloads(object:Func<List<Download>>{
            override fun call(response: List<Download>) {
                filesFragment.listDownload=response
                statusDownload=getStatusDownload()
                Log.e("MyStutus11111   ", statusDownload + "====>" +model.fileName);
                setSizeFileDownloaded()
                // PAUSED and DOWNLOADING labels show the determinate bar, the QUEUED label shows
                // the indeterminate one, and every other label hides both.
                if (statusDownload=="ادامه" || statusDownload=="توقف"){
                    itemView.findViewById<ProgressBar>(R.id.progressDownload).visibility=View.VISIBLE
                    itemView.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility=View.INVISIBLE
                }else if (statusDownload=="صف"){
                    itemView.findViewById<ProgressBar>(R.id.progressDownload).visibility=View.INVISIBLE
                    itemView.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility=View.VISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_pause_file))

                }else{
                    itemView.findViewById<ProgressBar>(R.id.progressDownload).visibility=View.INVISIBLE
                    itemView.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility=View.INVISIBLE
                    itemView.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_download))

                }
                // Runs after the branch above, so this icon wins; the queued label keeps its pause
                // icon.
                if (statusDownload=="توقف" || statusDownload=="صف"){
                    itemView.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_pause_file))
                }else
                    itemView.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(itemView.context.resources.getDrawable(R.drawable.ic_download))
                // Once the file is on disk (COMPLETED label) the download button is hidden and the
                // row click opens the local copy instead.
                if (statusDownload=="مشاهده"){
                    itemView.findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility = View.GONE
                }else
                    itemView.findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility = View.VISIBLE
            }
        })
        // Disabling the row blocks repeated taps while an activity launches. In the COMPLETED case
        // the permission result arrives later, so the final re-enable below runs before the file
        // is opened.
        itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                itemView.isEnabled=false
                val rxPermissions = RxPermissions(filesFragment)
                if (statusDownload=="مشاهده"){
                    rxPermissions.request(WRITE_EXTERNAL_STORAGE).subscribe{grant:Boolean ->
                        if (grant){
                            FileHelper.openFile(itemView.context,getPhysicPath(), getTypeFile())
                        }
                    }
                }else
                {
                    // Types "3" and "0" go to PlayerActivity and return early, so they skip
                    // DocumentActivity; every other type falls through to DocumentActivity. Both
                    // receive the remote filePath, not the local copy.
                    when(model.fileType!!)
                    {
                        "3"->
                        {
                            var player= Intent(itemView.context, PlayerActivity::class.java)
                            player.putExtra("filePathTeacher",model.filePath)
                            itemView.context.startActivity(player)
                            itemView.isEnabled=true
                            return
                        }
                        "0"->
                        {
                            var player= Intent(itemView.context, PlayerActivity::class.java)
                            player.putExtra("filePathTeacher",model.filePath)
                            itemView.context.startActivity(player)
                            itemView.isEnabled=true
                            return
                        }
                    }
                    var document= Intent(itemView.context, DocumentActivity::class.java)
                    document.putExtra("filePathTeacher",model.filePath)
                    itemView.context.startActivity(document)

                }
                itemView.isEnabled=true
            }

        })
        itemView.findViewById<LinearLayoutCompat>(R.id.btnShareFile).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Nothing happens when shareString is null; otherwise it is sent as plain text
                // through a chooser with an empty title.
                model.shareString?.let {
                    val send = Intent(Intent.ACTION_SEND)
                    send.type = "text/plain"
                    send.putExtra(Intent.EXTRA_TEXT, it)
                    itemView.context.startActivity(Intent.createChooser(send, ""))
                }
            }
        })
        itemView.findViewById<LinearLayoutCompat>(R.id.btnDownload).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val rxPermissions = RxPermissions(filesFragment)
                // If permission is denied, nothing happens.
                rxPermissions.request(WRITE_EXTERNAL_STORAGE).subscribe{grant:Boolean ->
                    if (grant){
                        // The QUEUED label has no branch, so tapping while queued does nothing; a
                        // tap on the DOWNLOADING label pauses, and a tap on the PAUSED label
                        // resumes.
                        when(statusDownload){
                            "دانلود"->{
                                startDownloadFile()
                            }
                            "مشاهده"->{
                                FileHelper.openFile(itemView.context,getPhysicPath(), getTypeFile())
                            }
                            "ادامه"->{
                                resumeDownloadFile()
                            }
                            "توقف"->{
                                stopDownloadFile()
                            }
                        }
                    }
                }
            }
        })

    }


    // Maps the Fetch status to the label shown on the download button; failed downloads are removed from Fetch
    private fun getStatusDownload():String {
        var statusString = "دانلود"
        // getStatusFile also updates the progress bar as a side effect, so this must run on the UI
        // thread with the row bound.
        var status = getStatusFile()
        Log.e("maahsa", "status " + status+"  "+model.fileName)
        if (status != null) {
            if (request != null) {
                // A DELETED, FAILED, CANCELLED or REMOVED record is removed from Fetch by the
                // request id; its status then falls to the else branch, so the row offers a fresh
                // download, e.g. FAILED leads to removal and the default label.
                if (status == Status.DELETED || status == Status.FAILED || status == Status.CANCELLED || status == Status.REMOVED) {
                    Fetch.getDefaultInstance().remove(request!!.id)
                }
            }
            statusString = when (status) {
                Status.COMPLETED -> "مشاهده"
                Status.PAUSED -> "ادامه"
                Status.DOWNLOADING -> "توقف"
                Status.QUEUED -> "صف"
                else -> "دانلود"
            }
        }
        return statusString
    }

    /**
     * Returns the status of the first entry in the shared list whose id equals the request id, or
     * null when there is no match or request is still null. A match also sets the progress bar:
     * the download's progress for live states, and 0 for the four states that getStatusDownload
     * removes.
     */
    private fun getStatusFile(): Status? {

        filesFragment.listDownload.forEach {
            Log.e("kkkkkkkkkk",it?.status.toString())
           if(view.context!=null&&request!=null)
               if (it?.id == request?.id) {
                   if (it?.status != Status.DELETED&&it?.status != Status.FAILED&&it?.status != Status.CANCELLED&&it?.status != Status.REMOVED)
                       view.findViewById<ProgressBar>(R.id.progressDownload).setProgress(it.progress)
                   else
                       view.findViewById<ProgressBar>(R.id.progressDownload).setProgress(0)
                   return it?.status
               }

        }
        return null
    }

    /**
     * Falls back to the model's declared size when nothing has been downloaded, when total is
     * unknown (-1), or when the download is complete; only a partial download with a known total
     * shows "downloaded/total", e.g. downloaded 0 shows the model size.
     */
    private fun getSize(dt:Download):String{
        return if (dt.downloaded==0L)
            Utils.getRealSizeFile(model.fileSize?.toLong())
        else
            if (dt.total==-1L)
                Utils.getRealSizeFile(model.fileSize?.toLong())
            else{
                if (dt.status==Status.COMPLETED)
                    Utils.getRealSizeFile(model.fileSize?.toLong())
                else
                    Utils.getDownloadedSize(dt.downloaded)+"/"+Utils.getRealSizeFile(dt.total)
            }
    }

    /**
     * Writes the size text for the entry matching this row's request; with no match, tvProgress
     * keeps the model size set in initializeView.
     */
    private fun setSizeFileDownloaded(){
        filesFragment.listDownload.forEach {
            if(view.context!=null&&request!=null)
                if (it?.id == request?.id) {
                   view.findViewById<AppCompatTextView>(R.id.tvProgress).text=getSize(it)
                }
        }
    }

    /**
     * Built once per item and only read afterwards; it is never enqueued here, its id is used only
     * to match Fetch downloads and to pause and resume them.
     */
    @Volatile
    private var request:Request?=null
    /**
     * Adds this item as a listener on every call, even when the request already exists;
     * releaseView removes it.
     */
    @Synchronized
    private fun initDownloadManager() {
        if (request == null) {
            request = Request(model.filePath!!, getPhysicPath())
            request!!.priority = Priority.HIGH
            request!!.networkType = NetworkType.ALL
        }
        Fetch.getDefaultInstance().addListener(this)
    }

    /**
     * The service gets the url, local path, title, id and the current label as "action".
     * startDownloadFile calls this before changing the label, so it sends the default label;
     * resumeDownloadFile sets the DOWNLOADING label first and sends that.
     */
    private fun startDownloadServise(){
        intent=Intent(view.context,DownloadService::class.java)
        intent?.apply {
            putExtra("url",model.filePath)
            putExtra("path",getPhysicPath())
            putExtra("title",model.fileName)
            putExtra("id",model.id)
            putExtra("isQuestion",false)
            putExtra("action",statusDownload)
        }
        view.context.startService(intent)
    }
    /**
     * The button stays disabled until onAdded sees a download with this request id. The label
     * moves straight to DOWNLOADING, so the next tap on the button pauses.
     */
    fun startDownloadFile(){
        view.findViewById<LinearLayoutCompat>(R.id.btnDownload).isEnabled=false
        view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility=View.VISIBLE
        view.findViewById<ProgressBar>(R.id.progressDownload).visibility=View.INVISIBLE
        startDownloadServise()
        statusDownload="توقف"
        view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))

    }
    /**
     * request must already exist (set by initDownloadManager), or the !! throws; afterwards the
     * label is PAUSED, so the next tap resumes.
     */
    fun stopDownloadFile(){
        view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility=View.INVISIBLE
        Fetch.getDefaultInstance().pause(request!!.id)
        statusDownload="ادامه"
        view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))


    }
    /**
     * Resumes through Fetch by id and also restarts the download service, which receives the
     * DOWNLOADING label as its action.
     */
    fun resumeDownloadFile(){
        view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility=View.VISIBLE
        view.findViewById<ProgressBar>(R.id.progressDownload).visibility=View.INVISIBLE
        Fetch.getDefaultInstance().resume(request!!.id)
        statusDownload="توقف"
        startDownloadServise()
        view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_pause_file))

    }
    /**
     * Root directory, then the model id with every "-" and space removed, then the extension of
     * filePath. For example, id "ab-1 2" with filePath ".../x.pdf" gives "<root>/ab12.pdf". A null
     * id throws.
     */
    fun getPhysicPath():String {
        return Utils.getRootDirPathNew() + "/" + model.id!!.replace("-", "").replace(" ", "") + "." + getTypeFile()
    }
    /**
     * Returns the text after the last "." in the whole filePath, e.g. "a/b.mp4" gives "mp4". With
     * no dot it returns the entire path, and a dot earlier in the URL with none in the file name
     * gives a piece of the path.
     */
    fun getTypeFile():String{
        var ps=model.filePath!!.split(".")
        return ps[ps.size-1]
    }

    /**
     * Without this the default Fetch instance keeps calling an item whose row may already be
     * unbound or reused.
     */
    override fun releaseView() {
        super.releaseView()
        Fetch.getDefaultInstance().removeListener(this)
    }
    /**
     * Re-enables the download button that startDownloadFile disabled once Fetch reports this row's
     * download as added.
     */
    override fun onAdded(download: Download) {
        if(view.context!=null&&request!=null)
            if (download.id == request?.id) {
                view.findViewById<LinearLayoutCompat>(R.id.btnDownload).isEnabled=true
            }
    }

    /**
     * The log-only callbacks here and below change neither the label nor the UI, so a cancel,
     * pause, error or removal made elsewhere shows only on the next bind, when getStatusDownload
     * runs again.
     */
    override fun onCancelled(download: Download) {
        Log.e("maahsa", "download cance id " + download.id+" "+model.fileName)
    }

    /**
     * Switches the row to the COMPLETED label, hides both bars and the button, and shows the total
     * size. It then refreshes the shared list so that later binds find the COMPLETED status.
     */
    override fun onCompleted(download: Download) {
        if(view.context!=null&&request!=null)
            if (download.id == request?.id) {
                view.findViewById<LinearLayoutCompat>(R.id.btnDownload).visibility=View.GONE
                statusDownload="مشاهده"
                view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility=View.INVISIBLE
                view.findViewById<ProgressBar>(R.id.progressDownload).visibility=View.INVISIBLE
                view.findViewById<AppCompatTextView>(R.id.tvProgress).setText(Utils.getRealSizeFile(download.total))
                view.findViewById<AppCompatImageView>(R.id.iconDownload).setImageDrawable(view.context.resources.getDrawable(R.drawable.ic_download))
                Fetch.getDefaultInstance().getDownloads(object:Func<List<Download>>{
                    override fun call(response: List<Download>) {
                        filesFragment.listDownload=response
                    }
                })

            }
    }

    override fun onDeleted(download: Download) {
        Log.e("maahsa", "download delete id " + download.id+" "+model.fileName)
    }

    /**
     * Block-level updates are ignored; progress is shown from onProgress only.
     */
    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {
    }

    override fun onError(
        download: Download,
        error: com.tonyodev.fetch2.Error,
        throwable: Throwable?
    ) {
        Log.e("maahsa", "download error id " + download.id +" "+model.fileName)
    }

    override fun onPaused(download: Download) {
        Log.e("maahsa", "download pause id " + download.id+" "+model.fileName)
    }

    override fun onProgress(
        download: Download,
        etaInMilliSeconds: Long,
        downloadedBytesPerSecond: Long
    ) {
        // The first progress event for this download swaps the indeterminate bar (shown by start
        // or resume) for the determinate one; later events only update the value and the
        // "downloaded/total" text.
        if(view.context!=null&&request!=null)
        if (request?.id==download.id){
            if (view.findViewById<ProgressBar>(R.id.progressDownload).visibility!=View.VISIBLE){
                view.findViewById<ProgressBar>(R.id.progress_indeterminate).visibility=View.INVISIBLE
                view.findViewById<ProgressBar>(R.id.progressDownload).visibility=View.VISIBLE
            }
            view.findViewById<ProgressBar>(R.id.progressDownload).progress=download.progress
            view.findViewById<AppCompatTextView>(R.id.tvProgress).setText(Utils.getDownloadedSize(download.downloaded)+"/"+Utils.getRealSizeFile(download.total))
        }
    }

    /**
     * Queued events are ignored; the QUEUED state appears only through getStatusDownload on bind.
     */
    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

    }

    override fun onRemoved(download: Download) {
        Log.e("maahsa", "download remove id " + download.id+" "+model.fileName)
    }

    override fun onResumed(download: Download) {
        Log.e("maahsa", "download resume id " + download.id+" "+model.fileName)
    }

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int
    ) {
        Log.e("maahsa", "download strart id " + download.id+" "+model.fileName)
    }

    override fun onWaitingNetwork(download: Download) {
        Log.e("maahsa", "download wating id " + download.id+" "+model.fileName)
    }
}
