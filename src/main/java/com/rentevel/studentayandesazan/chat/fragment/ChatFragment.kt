/*
 * Shows one conversation and keeps its message rows in listChat. Rows from
 * ServiceHelper.getChatList pages are appended at the end, while sent, received and uploading rows
 * are inserted at index 0. After each change the host ChatActivity is asked, 100 ms later and
 * through a WeakReference, to refresh the adapter via initAdapterStep. One socket listener on the
 * user's id adds incoming messages and marks own rows sent or seen, matched first by conversation
 * id and then by tempId. Text goes out over the socket, and picked files and held-to-record voice
 * clips appear as placeholder rows while a multipart request uploads them; model must be set
 * before the view is created.
 */
package com.rentevel.studentayandesazan.chat.fragment

import android.Manifest
import android.content.Intent
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.calririx.rentevel.filepickerdabir.activity.ImagePickActivity
import com.calririx.rentevel.filepickerdabir.activity.NormalFilePickActivity
import com.calririx.rentevel.filepickerdabir.activity.VideoPickActivity
import com.calririx.rentevel.filepickerdabir.filter.entity.ImageFile
import com.calririx.rentevel.filepickerdabir.filter.entity.NormalFile
import com.calririx.rentevel.filepickerdabir.filter.entity.VideoFile
import com.calririx.rentevel.student.chat.type.TypeVideoRtlMessage
import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.ChatSocket
import com.rentevel.studentayandesazan.chat.activity.ChatActivity
import com.rentevel.studentayandesazan.chat.model.ChatBody
import com.rentevel.studentayandesazan.chat.model.ChatResult
import com.rentevel.studentayandesazan.chat.model.ChatSocketResult
import com.rentevel.studentayandesazan.chat.model.ConversationList
import com.rentevel.studentayandesazan.chat.model.ConversationResult
import com.rentevel.studentayandesazan.chat.model.SendChatBody
import com.rentevel.studentayandesazan.chat.model.SocketResult
import com.rentevel.studentayandesazan.chat.type.TempUploadImageType
import com.rentevel.studentayandesazan.chat.type.TempUploadVideoType
import com.rentevel.studentayandesazan.chat.type.TypeImageLtrlMessage
import com.rentevel.studentayandesazan.chat.type.TypeImageRtlMessage
import com.rentevel.studentayandesazan.chat.type.TypeLtrMessage
import com.rentevel.studentayandesazan.chat.type.TypeLtrVoiceMessage
import com.rentevel.studentayandesazan.chat.type.TypeMessage
import com.rentevel.studentayandesazan.chat.type.TypeProgressBar
import com.rentevel.studentayandesazan.chat.type.TypeRtlMessage
import com.rentevel.studentayandesazan.chat.type.TypeRtlVoiceMessage
import com.rentevel.studentayandesazan.chat.type.TypeTempUploadVoice
import com.rentevel.studentayandesazan.core.LazeyLoadingListener
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.load
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.TokenModel
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.util.AudioPlayer
import com.rentevel.studentayandesazan.util.MainDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.socket.emitter.Emitter

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.gotev.uploadservice.MultipartUploadRequest
import net.gotev.uploadservice.UploadNotificationConfig

import org.json.JSONException
import org.json.JSONObject

class ChatFragment : Fragment() {
    /**
     * Assigned outside this class; here it is used only for the notifyItem calls made when a
     * trailing progress row is added or removed.
     */
    var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null

    var listenerScrollRecyclerView : LazeyLoadingListener? = null

    /**
     * Index into output_formats and file_exts, which are paired by position; 0 selects MPEG_4
     * together with the AUDIO_RECORDER_FILE_EXT_MP4 extension.
     */
    private var currentFormat = 0
    /**
     * Highest page index whose rows have been appended. loadMore waits until it equals the
     * requested page minus one. It is volatile so that a write made in the server callback is seen
     * by later loadMore calls.
     */
    @Volatile private var numberPageLoad = 0

    /**
     * Non-null only between a granted startRecording and stopRecording. The touch handler checks
     * it before treating a release as a clip to send.
     */
    private var recorder: MediaRecorder? = null

    /**
     * Set by getFilename at the start of each recording and read again by sendTempVoiceMessage
     * when the clip is uploaded.
     */
    private var fileVoicePath = ""

    private val output_formats = intArrayOf(MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP)
    private val file_exts = arrayOf(AUDIO_RECORDER_FILE_EXT_MP4, AUDIO_RECORDER_FILE_EXT_3GP)

    /**
     * An empty id means a new conversation. No history is loaded, text goes through createChat,
     * and the first socket event for this user fills the id in.
     */
    lateinit var model: ConversationResult.Discussion

    @get:Synchronized
    internal val listChat: ArrayList<TypeMessage> = ArrayList()

    /**
     * Decoded from the stored token in onViewCreated. Its userId names the socket event that is
     * listened to here and unsubscribed in onDestroyView.
     */
    private var modelToken: TokenModel = TokenModel()
    /**
     * Kept so onDestroyView can remove exactly this listener with off.
     */
    private var socketListener: Emitter.Listener? = null

    /**
     * Read from the USER preferences under the key ChatUrl in onViewCreated.
     */
    var chatUrl: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // AudioPlayer is set up with the application here and released again in onDestroyView.
        activity?.application?.let { AudioPlayer.init(it) }

        val sharedPreferencesHelper = context?.let { SharedPreferencesHelper(it,"USER") }
        // getString's result is asserted non-null, so a missing ChatUrl entry throws here.
        sharedPreferencesHelper?.let { chatUrl = it.getString("ChatUrl")!! }

        // If there is no context, or getting or decoding the token yields null, the cast to
        // TokenModel throws. A stored token is therefore required before this view is shown.
        modelToken = context?.let { Utils.getToken(it) }?.let { Utils.decodeToken(it) } as TokenModel

        requireView().findViewById<AppCompatTextView>(R.id.tvName).text = model.fullName
        if (model.isOnline) {
            requireView().findViewById<AppCompatTextView>(R.id.tvStatus).text = getString(R.string.online)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvStatus).text = getString(R.string.offline)
        }

        requireView().findViewById<CircleImageView>(R.id.imgPerson)
            .load(model.picturePath)

        requireView().findViewById<AppCompatImageButton>(R.id.imgBack)
            .setOnClickListener {
                activity?.onBackPressed()
            }

        requireView().findViewById<FrameLayout>(R.id.clickAttach)
            .setOnClickListener {
                openAttachPage()
            }

        // The listener is registered on the event named by the user's id and runs on the socket's
        // own thread. That is why UI work below is moved to Dispatchers.Main.
        ChatSocket.socket.on(modelToken.userId, Emitter.Listener { args ->
            val mSocketResult = Gson().fromJson(args[0].toString(), SocketResult::class.java)

            // A new conversation adopts the id of the first result that arrives, so events for it
            // pass the check below from then on.
            if (model.id == "") {
                model.id = mSocketResult.result?.id
            }

            Log.e("socket22", "code: ${mSocketResult.code}")
            // Events for other conversations are ignored. Code 1 adds a row from the other side, 3
            // ticks a sent row by tempId, 6 replaces the name label and 2 marks all own rows seen;
            // other codes do nothing.
            if (model.id == mSocketResult.result?.id) {
                when (mSocketResult.code) {
                    1 -> {
                        // addChat runs on Main, while sendSeenMessage starts its own background
                        // coroutine. The seen acknowledgement is therefore not ordered after the
                        // row insertion.
                        GlobalScope.launch(Dispatchers.Main) { mSocketResult.result?.let { addChat(it) } }
                        sendSeenMessage(mSocketResult)
                    }
                    3 -> {
                        mSocketResult.result?.tempId?.let { tickSendMessage(it) }
                    }
                    6 -> {
                        // view is looked up again with safe calls because the fragment's view may
                        // be gone by the time this runs.
                        GlobalScope.launch(Dispatchers.Main) { view?.findViewById<AppCompatTextView>(R.id.tvName)?.text = mSocketResult.result?.fullName }
                    }
                    2 -> {
                        // seenAllMessage switches to Main by itself.
                        seenAllMessage()
                    }
                }
            }
            Log.e("sdsds", "sdsdsd")

        }.also { socketListener = it })

        // Page 1 is requested only for an existing conversation; a new one just hides the spinner.
        if (model.id != "") {
            getListChatFromServer(1)
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        }

        requireView().findViewById<AppCompatImageView>(R.id.imageSend)
            .setOnClickListener {
                // Text that is empty or whitespace-only is not sent, and the field is cleared only
                // after a send.
                if (checkValidMessage(requireView().findViewById<AppCompatEditText>(R.id.etMessage).text.toString())) {
                    sendMessage(SendChatBody().apply {
                        message = requireView().findViewById<AppCompatEditText>(R.id.etMessage).text.toString()
                        messageType = 0
                    })
                    requireView().findViewById<AppCompatEditText>(R.id.etMessage)?.setText("")
                }
            }

        // Holding the button records a clip. Releasing it uses the chronometer to decide whether
        // the clip is long enough to send.
        requireView().findViewById<AppCompatImageView>(R.id.voice_btn)
            .setOnTouchListener { v, event ->
                Log.e("qqqqqq", requireView().findViewById<Chronometer>(R.id.stopWatchText).text.toString().replace(":",""))
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        requireView().findViewById<Chronometer>(R.id.stopWatchText).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatEditText>(R.id.etMessage).visibility = View.GONE
                        requireView().findViewById<Chronometer>(R.id.stopWatchText).base = SystemClock.elapsedRealtime()
                        requireView().findViewById<Chronometer>(R.id.stopWatchText).start()
                        startRecording()
                        // Returning true on ACTION_DOWN is what keeps the following ACTION_UP
                        // coming to this listener.
                        return@setOnTouchListener true
                    }
                    MotionEvent.ACTION_UP -> {

                        // The colon is removed from the chronometer text and the rest is read as a
                        // number: 00:05 becomes 5 and passes WAITING_TIME_VOICE of 2, while 00:01
                        // becomes 1 and is discarded. recorder is still null when permission has
                        // not been granted, so such a release is discarded too.
                        if (requireView().findViewById<Chronometer>(R.id.stopWatchText).text.toString().replace(":","").toInt() >= WAITING_TIME_VOICE && recorder != null) {
                            stopRecording(true)
                        } else {
                            stopRecording(false)
                        }

                        requireView().findViewById<Chronometer>(R.id.stopWatchText).stop()
                        requireView().findViewById<AppCompatEditText>(R.id.etMessage).visibility = View.VISIBLE
                        requireView().findViewById<Chronometer>(R.id.stopWatchText).visibility = View.GONE
                    }
                }
                // Every action other than ACTION_DOWN, including ACTION_UP after its branch,
                // returns false.
                false
            }

    }


    private fun checkValidMessage(message: String): Boolean =
        message.trim().length > 0

    /**
     * Every own row in listChat gets tickSeen and its model's isSeen set, covering text, image,
     * video and voice rows. It runs on Main because the socket thread calls it.
     */
    private fun seenAllMessage() {
        GlobalScope.launch(Dispatchers.Main) {
            for (typeMessage in listChat) {
                if (typeMessage is TypeRtlMessage) {
                    typeMessage.tickSeen()
                    typeMessage.modelType.isSeen = true

                } else if (typeMessage is TypeImageRtlMessage) {
                    typeMessage.tickSeen()
                    typeMessage.modelType.isSeen = true

                } else if (typeMessage is TypeVideoRtlMessage) {
                    typeMessage.tickSeen()
                    typeMessage.modelType.isSeen = true

                } else if (typeMessage is TypeRtlVoiceMessage) {
                    typeMessage.tickSeen()
                    typeMessage.modelType.isSeen = true

                }
            }
        }
    }

    /*
   * ************************** Send Message **********************************************************************************************
   * */

    internal fun sendMessage(sendChatBody: SendChatBody) {
        // With an id, the message is added to the existing conversation; without one, createChat
        // starts it. In both cases the row is inserted at index 0 before the socket emit.
        if (model.id != "") {
            addChat(sendChatBody)
        } else {
            createChat(sendChatBody)
        }
        // Mirrors the text into the conversation list held by the host, which must be a
        // ChatActivity. While model.id is null this update is skipped.
        activity?.let { mActivity ->
            model.id?.let { id ->
                (mActivity as ChatActivity).listChatFragment.updateItem(
                    id,
                    sendChatBody.message,
                    false
                )
            }
        }
    }

    private fun openAttachPage() {
        // Three items keyed 1, 2 and 3. AttachSheetListener receives the chosen item together with
        // this list.
        val items  = ArrayList<MainDialog.BottomSheetItem>()

        items.add(MainDialog.BottomSheetItem("عکس","1"))
        items.add(MainDialog.BottomSheetItem("فیلم","2"))
        items.add(MainDialog.BottomSheetItem("فایل","3"))

        context?.let {
            MainDialog(it).showBottomSheetDialog(items, AttachSheetListener(
                this,
                items
            )
            )
        }
    }

    private fun sendSeenAllMessage() {
        // Runs on a background dispatcher and does nothing once the context is gone. TempId -1
        // stands in for a single message's tempId, and SenderId is model.userId, the same id used
        // as ReceiverId when sending.
        GlobalScope.launch() {
            context?.let {
                try  {
                    val messageObject = JSONObject()
                    messageObject.put("Id", model.id)
                    messageObject.put("CultureId", "1065")
                    messageObject.put("TempId", "-1")
                    messageObject.put("SenderId", model.userId)
                    messageObject.put("Token", Utils.getToken(it))
                    ChatSocket.socket.emit("IsSeen", messageObject)
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Picks one png, jpeg or jpg image. The activity starts the picker, so the result arrives at
     * the host activity under request code 101.
     */
    internal fun openImageFolder() {
        val intent = Intent(context, ImagePickActivity::class.java)
        intent.putExtra("MaxNumber", 1)
        intent.putExtra("isNeedFolderList", true)
        intent.putExtra("Suffix", arrayOf("png", "jpeg", "jpg"))
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        activity?.startActivityForResult(intent, 101)
    }

    /**
     * Works like openImageFolder for one video under request code 102, with no suffix filter.
     */
    internal fun openVideoFolder() {
        val intent = Intent(context, VideoPickActivity::class.java)
        intent.putExtra("MaxNumber", 1)
        intent.putExtra("isNeedFolderList", true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        activity?.startActivityForResult(intent, 102)
    }

    /**
     * Picks one file with one of the listed suffixes under request code 103, with the result again
     * going to the host activity.
     */
    internal fun openDocumentFolder() {
        val intent = Intent(context, NormalFilePickActivity::class.java)
        intent.putExtra("MaxNumber", 1)
        intent.putExtra("isNeedFolderList", true)
        intent.putExtra("Suffix", arrayOf("xlsx", "xls", "doc", "docx", "ppt", "pptx", "pdf"))
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        activity?.startActivityForResult(intent, 103)
    }

    private fun sendSeenMessage(socketResult: SocketResult) {
        // Echoes the received message's id, conversation, chat code, text, tempId and receiver
        // back as IsSeen. MessageType is fixed at "0" whatever the message's type.
        GlobalScope.launch() {
            context?.let {
                try  {
                    val messageObject = JSONObject()
                    messageObject.put("Id", socketResult.result?.id)
                    messageObject.put("ConversationId", socketResult.result?.conversationId)
                    messageObject.put("ChatCode", socketResult.result?.chatCode)
                    messageObject.put("Message", socketResult.result?.message)
                    messageObject.put("MessageType", "0")
                    messageObject.put("CultureId", "1065")
                    messageObject.put("TempId", socketResult.result?.tempId)
                    messageObject.put("ReceiverId", socketResult.result?.receiverId)
                    messageObject.put("Token", Utils.getToken(it))
                    ChatSocket.socket.emit("IsSeen", messageObject)

                    val data = JSONObject()
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Called for socket code 3 and matches rows by the tempId that addChat or createChat stored.
     * Only the first match is ticked, and only if it is an own text, image, video or voice row; an
     * unknown tempId changes nothing.
     */
    private fun tickSendMessage(tempId: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val results = ArrayList<TypeMessage>()
            for (typeMessage in listChat) {
                if (typeMessage.modelType?.tempId == tempId) {
                    results.add(typeMessage)
                }
            }   // if not found the temp id skip it

            if (results.isNotEmpty()){
                val result = results[0]
                if (result is TypeRtlMessage) {
                    result.tickSend()
                    result.isSend = true

                } else if (result is TypeImageRtlMessage) {
                    result.tickSend()
                    result.isSend = true

                } else if (result is TypeVideoRtlMessage) {
                    result.tickSend()
                    result.isSend = true

                } else if (result is TypeRtlVoiceMessage) {
                    result.tickSend()
                    result.isSend = true

                }
            }


        }
    }

    @Synchronized
    private fun tickSeenMessage(tempId: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val results = ArrayList<TypeMessage>()
            for (typeMessage in listChat) {
                if (typeMessage.modelType?.tempId == tempId) {
                    results.add(typeMessage)
                }
            }   // if not found the temp id skip it

            if (results.isNotEmpty()){
                val result = results[0]
                if (result is TypeRtlMessage) {
                    result.tickSeen()
                    result.modelType.isSeen = true

                } else if (result is TypeImageRtlMessage) {
                    result.tickSeen()
                    result.modelType.isSeen = true

                } else if (result is TypeVideoRtlMessage) {
                    result.tickSeen()
                    result.modelType.isSeen = true

                }
            }


        }
    }

    /*
   * ************************** List View Adapter *********************************************************************************************
   * */

    private fun getListChatFromServer(pageID: Int) {
        // The spinner is shown only while the list is still empty. Later pages rely on the
        // trailing TypeProgressBar row that loadMore adds.
        if (listChat.isEmpty())
            requireView().findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE


        // This local model is the request body and shadows the conversation field, which is
        // reached as this.model. The conversation id is asserted non-null.
        val model = ChatBody()
        model.pageIndex = pageID
        model.token = Utils.getToken(context!!)
        model.userId = this.model.userId
        model.conversationInfoIdId = this.model.id!!

        ServiceHelper.getChatList(model, object : Observer<MyResponse<ChatResult>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<ChatResult>) {
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

                if (response.result?.conversationList != null) {
                    // Any page with a non-null list clears the unread count. If the count was
                    // above zero, one IsSeen for the whole conversation is sent first.
                    if (this@ChatFragment.model.unReadMessageCount > 0)
                        sendSeenAllMessage()
                    this@ChatFragment.model.unReadMessageCount = 0

                    // A page shorter than 30 rows is taken as the last one, and the RecyclerView's
                    // scroll listener is removed.
                    if (response.result?.conversationList!!.size < 30) {
                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.setOnScrollListener(null)
                    }

                    // The progress row added by loadMore is dropped before new rows are appended.
                    // notifyItemRangeRemoved uses listChat.size after the removal, which is the
                    // index the row had.
                    if (listChat.isNotEmpty() && listChat[listChat.size - 1] is TypeProgressBar) {
                        listChat.removeAt(listChat.size - 1)
                        adapter?.notifyItemRangeRemoved(listChat.size, 1)
                    }

                    val conversationList = response.result?.conversationList ?: ArrayList()
                    if (conversationList.isNotEmpty()) {
                        // Example: with 30 rows left after removing the progress row,
                        // startPosition is 31, and the count passed along is the number of rows
                        // built from this page.
                        val startPosition = listChat.size + 1
                        val items = java.util.ArrayList<TypeMessage>()
                        for (item in conversationList) {
                            // isMainUser is asserted non-null. Own messages become Rtl rows
                            // already marked isSend; others become Ltr rows. Own messages build
                            // rows for types 0, 1, 2 and 4, others for 0, 1 and 4, and any other
                            // type adds no row.
                            if (item.isMainUser!!) {
                                when (item.messageType) {
                                    0 -> items.add(TypeRtlMessage(item).apply { isSend = true })
                                    1 -> items.add(TypeImageRtlMessage(item).apply { isSend = true })
                                    2 -> items.add(TypeVideoRtlMessage(item, this@ChatFragment).apply { isSend = true })
                                    4 -> items.add(TypeRtlVoiceMessage(item, this@ChatFragment).apply { isSend = true })
                                }
                            } else {
                                when (item.messageType) {
                                    0 -> items.add(TypeLtrMessage(item))
                                    1 -> items.add(TypeImageLtrlMessage(item))
                                    4 -> items.add(TypeLtrVoiceMessage(item, this@ChatFragment))
                                }
                            }
                        }
                        listChat.addAll(items)
                        initAdapter(startPosition, items.size)
                        // Only a non-empty page advances numberPageLoad, which is the value
                        // loadMore waits on.
                        numberPageLoad = pageID
                    }
                }

            }

            override fun onError(e: Throwable) {
                // On failure only the spinner is hidden. numberPageLoad and any trailing progress
                // row stay as they were.
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            }

        })


    }

    /**
     * Used after rows are inserted at index 0. Handler() binds to the calling thread's looper, so
     * launching on Main first makes the post run on the main thread after 100 ms. A WeakReference
     * is what reaches initAdapterStep.
     */
    private fun initAddAdapter() {
        GlobalScope.launch(Dispatchers.Main) {
            Handler().postDelayed({
                activity?.let { mActivity ->
                    if (mActivity is ChatActivity) {
                        (mActivity as ChatActivity).initAdapterStep(
                            WeakReference<ChatFragment>(
                                this@ChatFragment
                            )
                        )
                    }
                }
            }, 100)
        }
    }

    /**
     * Same as initAddAdapter, but it passes the start position and count of the rows appended from
     * a server page.
     */
    private fun initAdapter(startPosition: Int, messageCount: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            Handler().postDelayed({
                activity?.let { mActivity ->
                    if (mActivity is ChatActivity) {
                        (mActivity as ChatActivity).initAdapterStep(
                            WeakReference<ChatFragment>(
                                this@ChatFragment
                            ),
                            startPosition,
                            messageCount
                        )
                    }
                }
            }, 100)
        }
    }

    internal fun loadMore(pageIndex: Int) {
        // Proceeds only when pageIndex is the page right after the last loaded one; otherwise it
        // retries on Main every second. Example: with numberPageLoad 2, loadMore(3) loads at once,
        // while loadMore(4) waits until page 3 has been appended.
        if (numberPageLoad + 1 == pageIndex) {
            // Reads the last element, so listChat must not be empty here. A progress row is added
            // only if one is not already last.
            if (listChat[listChat.size - 1] !is TypeProgressBar) {
                listChat.add(TypeProgressBar())
                adapter?.notifyItemInserted(listChat.size - 1)
            }
            getListChatFromServer(pageIndex)
        } else {
            GlobalScope.launch(Dispatchers.Main) {
                delay(1000)
                loadMore(pageIndex)
            }
        }
    }

    /*
    * ************************** Socket New Message **********************************************************************************************
    * */


    @Synchronized
    private fun addChat(model: ChatSocketResult) {
        // Inside this method the parameter model shadows the conversation field, and the row's id
        // is the result's conversationId. Types 0, 1 and 4 become Ltr rows at index 0; other types
        // add no row, but initAddAdapter is still called.
        val conversationList = ConversationList()

        conversationList.id = model.conversationId
        conversationList.message = model.message
        conversationList.time = model.time
        conversationList.tempId = model.tempId

        when (model.messageType) {
            0 -> listChat.add(0,TypeLtrMessage(conversationList))
            1 -> {
                listChat.add(
                    0,TypeImageLtrlMessage(
                        conversationList
                    )
                )
            }
            4 -> listChat.add(0,TypeLtrVoiceMessage(conversationList, this@ChatFragment))
        }
        initAddAdapter()
    }

    @Synchronized
    private fun addChat(sendChatBody: SendChatBody) {
        // Without a context, no row is added and nothing is emitted.
        val conversationList = ConversationList()

        context?.let { context ->

            val temp = System.currentTimeMillis().toString()
            sendChatBody.token = Utils.getToken(context)
            // The tempId is the current time in milliseconds as text. The same value goes into the
            // row and into the emitted TempId, and socket code 3 brings it back to
            // tickSendMessage.
            sendChatBody.tempId = temp
            sendChatBody.receiverId = model.userId
            sendChatBody.conversationId = model.id

            conversationList.time = Utils.getRealTime(context)
            conversationList.message = sendChatBody.message
            conversationList.messageType = sendChatBody.messageType

            conversationList.tempId = temp
            conversationList.tempId = sendChatBody.tempId
            conversationList.filePath = sendChatBody.filePath

            // Types 0, 1, 2 and 4 give an Rtl row at index 0. Any other type adds no row but is
            // still emitted below.
            when (conversationList.messageType) {
                0 -> {
                    listChat.add(
                        0,TypeRtlMessage(
                            conversationList
                        )
                    )
                }
                1 -> {
                    listChat.add(
                        0,
                        TypeImageRtlMessage(
                            conversationList
                        )
                    )
                }
                2 -> {
                    listChat.add(
                        0,TypeVideoRtlMessage(
                            conversationList,
                            this@ChatFragment
                        )
                    )
                }
                4 -> {
                    listChat.add(
                        0,TypeRtlVoiceMessage(
                            conversationList,
                            this@ChatFragment
                        )
                    )
                }
            }

            initAddAdapter()

            try {
                val messageObject = JSONObject()
                messageObject.put("Id", "")
                messageObject.put("ConversationId", model.id)
                messageObject.put("ChatCode", "")
                messageObject.put("Message", sendChatBody.message)
                messageObject.put("FilePath", sendChatBody.filePath)
                messageObject.put("MessageType", sendChatBody.messageType)
                messageObject.put("CultureId", "1065")
                messageObject.put("TempId", temp)
                messageObject.put("ReceiverId", sendChatBody.receiverId)
                messageObject.put("Token", sendChatBody.token)

                // The socket reconnects first if it is disconnected, and the emit follows at once
                // without waiting for a connect callback.
                if (!ChatSocket.socket.connected())
                    ChatSocket.socket.connect()
                ChatSocket.socket.emit("SendMessage", messageObject)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

        }

    }

    @Synchronized
    private fun createChat(sendChatBody: SendChatBody) {
        // Follows the same steps as addChat(SendChatBody) for a conversation without an id.
        // ConversationId is sent as model.id holds it, the event is CreateMessage, and no
        // reconnect is attempted. Once a socket result arrives, onViewCreated's listener adopts
        // its id and later sends go through addChat.
        val conversationList = ConversationList()

        context?.let { context ->
            val temp = System.currentTimeMillis().toString()
            sendChatBody.token = Utils.getToken(context)
            // The row and the emitted MessageType take the body's type; null falls back to 0.
            conversationList.messageType = sendChatBody.messageType ?: 0
            sendChatBody.tempId = temp
            sendChatBody.receiverId = model.userId
            sendChatBody.conversationId = model.id

            conversationList.time = Utils.getRealTime(context)
            conversationList.message = sendChatBody.message

            conversationList.tempId = temp
            conversationList.tempId = sendChatBody.tempId
            conversationList.filePath = sendChatBody.filePath

            when (conversationList.messageType) {
                0 -> {
                    listChat.add(
                        0,TypeRtlMessage(
                            conversationList
                        )
                    )
                }
                1 -> {
                    listChat.add(
                        0,TypeImageRtlMessage(
                            conversationList
                        )
                    )
                }
                2 -> {
                    listChat.add(
                        0,TypeVideoRtlMessage(
                            conversationList,
                            this@ChatFragment
                        )
                    )
                }

                4 -> {
                    listChat.add(
                        0,TypeRtlVoiceMessage(
                            conversationList,
                            this@ChatFragment
                        )
                    )
                }
                else -> {
                    // Unknown types fall back to a text row here, unlike in addChat.
                    listChat.add(
                        0,TypeRtlMessage(
                            conversationList
                        )
                    )
                }
            }

            initAddAdapter()

            try {
                val messageObject = JSONObject()
                messageObject.put("Id", "")
                messageObject.put("ConversationId", model.id)
                messageObject.put("ChatCode", "")
                messageObject.put("Message", sendChatBody.message)
                messageObject.put("FilePath", sendChatBody.filePath)
                messageObject.put("MessageType", conversationList.messageType)
                messageObject.put("CultureId", "1065")
                messageObject.put("TempId", temp)
                messageObject.put("ReceiverId", sendChatBody.receiverId)
                messageObject.put("Token", sendChatBody.token)
                ChatSocket.socket.emit("CreateMessage", messageObject)
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * A placeholder row is inserted first, and then a multipart upload is started. Its progress is
     * reported to ChatUploadDelegate, which receives the fragment, the file, the type and that
     * placeholder row.
     */
    private fun uploadFile(path: String, oldFile: File, fileType: Int) {
        oldFile.apply {
            try {

                // **********************************************************************************
                // Insert
                // **********************************************************************************


                val insertedFile = sendTempMessage(fileType)

                // **********************************************************************************
                // Send To server
                // **********************************************************************************

                // creating file extension
                val dotArrayString = oldFile.path
                // The extension sent is the text after the last dot of the whole path:
                // /a/b.c/clip.mp3 gives mp3, and a path with no dot sends the whole path.
                val dotStr = dotArrayString.split(".")

                // creating a specific configuration for the progress notification.
                val uploadNotificationConfig = UploadNotificationConfig()

                // autoClear removes the completion notification.
                uploadNotificationConfig.completed.autoClear = true
                // starting the upload
                val request = MultipartUploadRequest(
                    this@ChatFragment.context,
                    ServiceHelper.SERVICE_BASE_URL_Dynamic + "/Conversation/UploadFile"
                )
                    .addFileToUpload(path, "File")
                    .setUtf8Charset()
                    .addParameter(
                        "ExtentionType", dotStr[dotStr.size - 1]
                    )
                // context is asserted non-null. On a detached fragment this throws, and the empty
                // catch ends the method with the placeholder already in listChat. After a
                // successful upload the library deletes the file at path, and at most two retries
                // are made.
                request.addParameter("Token", Utils.getToken(context!!))
                    .addParameter("CultureId", "1065")
                    .addHeader("Accept", "application/json")
                    .setNotificationConfig(uploadNotificationConfig)
                    .setAutoDeleteFilesAfterSuccessfulUpload(true)
                    .setMaxRetries(2)
                    .setDelegate(ChatUploadDelegate(this@ChatFragment,
                        oldFile,
                        fileType,
                        insertedFile))
                    .startUpload()
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Inserts an empty placeholder at index 0 and returns it. Type 1 gives an image placeholder
     * and 2 a video one; every other type, including documents (3) and voice (4), gives a
     * TypeTempUploadVoice.
     */
    private fun sendTempMessage(fileType: Int) : TypeMessage {
        val item = ConversationList()


        val insertedFile : TypeMessage = when (fileType) {
            1 -> {
                val insert = TempUploadImageType(item)
                listChat.add(0,
                    insert
                )
                initAddAdapter()
                insert
            }
            2 -> {
                TempUploadVideoType(item).also {
                    listChat.add(0, it)
                    initAddAdapter()
                }
            }
            else -> {
                TypeTempUploadVoice(item).also {
                    listChat.add(0, it)
                    initAddAdapter()
                }
            }
        }


        return insertedFile
    }

    /**
     * Reads only the first picked entry for the type: 3 documents, 2 video, anything else images.
     * Each list is asserted non-null and indexed at 0, so an empty result throws.
     */
    fun onActivityResultNew(data : Intent, fileType: Int){
        val fileNameTemp : String
        val path : String

        when(fileType) {
            3 -> {
                val properData =
                    data.getParcelableArrayListExtra<NormalFile>("ResultPickFILE")
                path = properData!![0].path
                fileNameTemp = properData!![0].name
            }
            2 -> {
                val properData =
                    data.getParcelableArrayListExtra<VideoFile>("ResultPickVideo")
                path = properData!![0].path
                fileNameTemp = properData!![0].name
            }
            else -> {
                val properData =
                    data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
                fileNameTemp = properData!![0].name
                path = properData!![0].path
            }
        }

        // A file is uploaded only when both its path and its name are non-empty.
        if (path != "" && fileNameTemp != "") {
            val file = File(path)
            uploadFile(path, file, fileType)
        }
    }
    /**
     * Same as onActivityResultNew, except that an empty image list is tolerated.
     */
    fun onActivityResult(data : Intent, fileType: Int){
        val fileNameTemp : String
        val path : String

        when(fileType) {
            3 -> {
                val properData =
                    data.getParcelableArrayListExtra<NormalFile>("ResultPickFILE")
                path = properData!![0].path
                fileNameTemp = properData!![0].name
            }
            2 -> {
                val properData =
                    data.getParcelableArrayListExtra<VideoFile>("ResultPickVideo")
                path = properData!![0].path
                fileNameTemp = properData!![0].name
            }
            else -> {
                val properData =
                    data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
                // An empty image list leaves path and name empty, which skips the upload below.
                if (properData!!.isNotEmpty()) {
                    fileNameTemp = properData[0].name
                    path = properData[0].path
                } else {
                    fileNameTemp = ""
                    path = ""
                    Log.e("", "")
                }
            }
        }

        if (path != "" && fileNameTemp != "") {
            val file = File(path)
            uploadFile(path, file, fileType)
        }
    }


    /**
     * Builds a unique path in the AudioRecorder folder under external storage and creates the
     * folder if needed. With currentFormat 0 it looks like
     * <storage>/AudioRecorder/8123456789012.mp3.
     */
    private fun getFilename(): String {
        val filepath = Environment.getExternalStorageDirectory().path
        val file = File(filepath, AUDIO_RECORDER_FOLDER)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath + "/" + System.nanoTime() + file_exts[currentFormat]
    }


    private fun startRecording() {
        // The path is fixed before permission is asked, so a denied request leaves it set while no
        // recorder is created.
        fileVoicePath = getFilename()

        // The request completes asynchronously and the recorder exists only after both permissions
        // are granted. A quick release can therefore still find recorder null.
        val rxPermissions = RxPermissions(this)
        rxPermissions
            .request(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) { // Always true pre-M
                    recorder = MediaRecorder()
                    recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
                    recorder?.setOutputFormat(output_formats[currentFormat])
                    recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                    recorder?.setOutputFile(fileVoicePath)
                    recorder?.setOnErrorListener(errorListener)
                    recorder?.setOnInfoListener(infoListener)

                    // If prepare or start fails, the error is only printed and recorder stays set.
                    // A long enough release then still reaches stopRecording(true).
                    try {
                        recorder?.prepare()
                        recorder?.start()
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }
    }

    private val errorListener: MediaRecorder.OnErrorListener =
        MediaRecorder.OnErrorListener { mr, what, extra ->
        }


    private val infoListener: MediaRecorder.OnInfoListener =
        MediaRecorder.OnInfoListener { mr, what, extra ->
        }

    /**
     * The recorder is stopped and released either way. With isRecord false nothing is sent.
     */
    private fun stopRecording(isRecord: Boolean) {
        // MediaRecorder.stop throws when no audio was captured. The catch still releases the
        // recorder and, when isRecord is true, uploads the file anyway.
        try {
            if (recorder != null) {
                recorder?.stop()
                recorder?.reset()
                recorder?.release()
                recorder = null
            }
        } catch (ignored: Throwable) {
            recorder?.release()
            recorder = null
            if (isRecord)   sendTempVoiceMessage()
            return
        }

        if (!isRecord)   return

        sendTempVoiceMessage()
    }


    /**
     * Voice clips are uploaded with fileType 4 from the path getFilename chose.
     */
    private fun sendTempVoiceMessage() {
        val file = File(fileVoicePath)
        uploadFile(fileVoicePath, file, 4)
    }

    override fun onDestroyView() {
        // Removes the listener registered in onViewCreated, so later socket events no longer reach
        // this fragment once its view is gone.
        socketListener?.let { ChatSocket.socket.off(modelToken.userId, it) }
        AudioPlayer.release()
        super.onDestroyView()
    }


    companion object {
        private const val AUDIO_RECORDER_FILE_EXT_3GP = ".3gp"
        private const val AUDIO_RECORDER_FILE_EXT_MP4 = ".mp3"
        private const val AUDIO_RECORDER_FOLDER = "AudioRecorder"

        /**
         * Minimum clip length compared with the chronometer's digits, so 2 corresponds to 00:02.
         */
        private const val WAITING_TIME_VOICE = 2
    }

}
