/*
 * Shows the user's chat conversations: it loads them from the server, then keeps them current from
 * socket events. onViewCreated reads the stored ChatUrl and calls getListConversationFromServer. A
 * successful response fills listConversation with TypeChat items, then calls initAdapter and
 * initSocket. Socket events with code 0 go to addConversation, which inserts or moves a
 * conversation to the top; code 1 goes to updateItem. The adapter and the socket handlers share
 * listConversation, which is mutated in place. Listeners are registered through listen, so
 * removeSocketListeners can detach exactly those on re-init and in onDestroyView.
 */
package com.rentevel.studentayandesazan.chat.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.ChatSocket
import com.rentevel.studentayandesazan.chat.activity.ChatActivity
import com.rentevel.studentayandesazan.chat.activity.MoshaverListActivity
import com.rentevel.studentayandesazan.chat.model.ChatSocketResult
import com.rentevel.studentayandesazan.chat.model.ConversationBody
import com.rentevel.studentayandesazan.chat.model.ConversationResult
import com.rentevel.studentayandesazan.chat.model.SocketResult
import com.rentevel.studentayandesazan.chat.type.TypeChat
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.TokenModel
import com.rentevel.studentayandesazan.service.ServiceHelper

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.socket.emitter.Emitter

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import kotlinx.android.synthetic.main.fragment_list_chat.*
import kotlinx.android.synthetic.main.show_case_custom.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.toptas.fancyshowcase.FancyShowCaseQueue
import me.toptas.fancyshowcase.FancyShowCaseView
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.listener.OnViewInflateListener

class ConversationFragment : Fragment() {
    /**
     * Stays null until the first initAdapter call and is reset in onDestroyView, so a new view
     * gets an adapter bound to its own recyclerView.
     */
    private var adapter: RecyclerViewDataItemAdapter<out DataItemBase<*>>? = null
    /**
     * The adapter is bound to this same list, with the newest conversation kept at index 0.
     */
    val listConversation = arrayListOf<TypeChat>()
    lateinit var queue: FancyShowCaseQueue
    lateinit var fancyView1: FancyShowCaseView
    var chatUrl = ""
    /**
     * Records every event and listener pair attached through listen, so only these are removed
     * from the shared ChatSocket.socket.
     */
    private val socketListeners = arrayListOf<Pair<String, Emitter.Listener>>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_chat, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The guide overlay is shown only when Utils.conditionGuide returns true for these two
        // keys.
        if (Utils.conditionGuide(
                context!!,
                "ConversationStudent",
                "ConversationPageStudent"
            )
        ) showCaseView()

        val modelSharePreference = SharedPreferencesHelper(
            context!!, "USER"
        )
        modelSharePreference.getString("ChatUrl")
        // The `!!` throws if no ChatUrl value is stored in the "USER" preferences.
        chatUrl = modelSharePreference.getString("ChatUrl")!!
        getListConversationFromServer()

        // The activity starts MoshaverListActivity, so the result for request code 1234 arrives at
        // the hosting activity, not at this fragment.
        floatBtnTeacher.setOnClickListener {
            activity?.startActivityForResult(
                Intent(
                    context,
                    MoshaverListActivity::class.java
                ), 1234
            )
        }

    }

    private fun initSocket() {

        // This cast runs outside the try block, so a token that does not decode to a TokenModel
        // throws here.
        val model = Utils.decodeToken(Utils.getToken(context!!)) as TokenModel
        try {
            // initSocket runs after every successful list load. Without this call, each reload
            // would add another set of listeners and every event would be handled several times.
            removeSocketListeners()
            listen("connect", Emitter.Listener {
                Log.e("Socket", "Connect")
            })
            listen("disconnect", Emitter.Listener {
                Log.e("Socket", "Disconect")
            })
            listen(model.userId!!, Emitter.Listener {

                // The handler moves to the main thread because it changes listConversation and the
                // views.
                GlobalScope.launch(Dispatchers.Main) {
                    val data = Gson().fromJson(
                        it[0].toString(),
                        SocketResult::class.java
                    )
                    // Codes other than 0 and 1 change nothing, but they are still logged and
                    // acknowledged below.
                    when (data.code) {
                        0 -> addConversation(data!!.result!!)
                        // When TypeChat.id differs from the result id, the item is updated with
                        // isUnread true; otherwise it is updated with false.
                        1 -> if (TypeChat.id != data.result!!.id) {
                            updateItem(
                                data!!.result!!.id,
                                data.result!!.message, true
                            )
                        } else {
                            updateItem(
                                data!!.result!!.id,
                                data.result!!.message, false
                            )
                        }
                    }
                    Log.e("Socket", it[0].toString())


                    context?.let {
                        // The acknowledgement carries the current user id and is sent only while
                        // the fragment still has a context.
                        ChatSocket.socket.emit("IsReceived", (Utils.modelToken(it) as TokenModel).userId)
                    }
                }


            })
        } catch (ex: Throwable) {
            // Failures while registering listeners are only logged; no retry follows.
            Log.e("Socket", "cant connect server")

        }
    }

    /**
     * The pair is recorded before it is attached, so removeSocketListeners can always find it.
     */
    private fun listen(event: String, listener: Emitter.Listener) {
        socketListeners.add(event to listener)
        ChatSocket.socket.on(event, listener)
    }

    private fun removeSocketListeners() {
        socketListeners.forEach { ChatSocket.socket.off(it.first, it.second) }
        socketListeners.clear()
    }

    /**
     * Detaching first stops socket callbacks from reaching a fragment whose views are gone.
     */
    override fun onDestroyView() {
        removeSocketListeners()
        adapter = null
        super.onDestroyView()
    }

    fun getListConversationFromServer() {

        progressBar?.visibility = View.VISIBLE


        val modelConversationBody = ConversationBody()
        // Only the first page is ever requested.
        modelConversationBody.pageIndex = 0
        modelConversationBody.token = Utils.getToken(context!!)


        ServiceHelper.getConversationList(modelConversationBody, object :
            Observer<MyResponse<ConversationResult>> {
            override fun onComplete() {
            }

            // On error only the progress bar is hidden; the list, the empty state and the socket
            // stay as they were.
            override fun onError(e: Throwable) {
                if (context != null) {
                    progressBar?.visibility = View.GONE
                    Log.e("fdfdfdf","dfdfdfdf2222")
                }

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(response: MyResponse<ConversationResult>) {

                // The list is cleared even when the fragment has no context, so a late response
                // still empties it.
                listConversation.clear()
                if (context != null) {

                    progressBar?.visibility = View.GONE
                    // Null entries map to null and are dropped in the loop below, so [a, null, b]
                    // yields two TypeChat items.
                    response.result?.conversationInfoList?.map { it ->
                        if (it != null) {
                            TypeChat(
                                it,
                                activity as ChatActivity
                            )
                        } else null
                    }?.let { data ->
                        if (data.isNotEmpty()) {
                            data.forEach {
                                if (it != null) {
                                    listConversation.add(it)
                                }
                            }
                            // This runs only when the server list has at least one entry, nulls
                            // included; an empty list leaves the adapter as it was.
                            initAdapter()
                        }
                    }
                    // Live updates begin only after a response arrives while the fragment is
                    // attached; an error never starts them.
                    initSocket()
                }




                // A null server list makes the second test true, so the animation then depends
                // only on listConversation being non-empty.
                if (listConversation.size != 0 && response.result?.conversationInfoList?.size != 0) {
                    lottieEmptyConversation?.hide()
                } else {
                    lottieEmptyConversation?.show()
                }

            }


        })
    }

    /**
     * Locks on the fragment instance, the same lock used by changePositionChatList and
     * isExistChat.
     */
    @Synchronized
    private fun addConversation(model: ChatSocketResult) {
        val modelType = ConversationResult.Discussion()
        modelType.id = model.conversationId
        modelType.fullName = model.fullName
        modelType.picturePath = model.picturePath
        modelType.message = model.message
        modelType.time = model.time
        // senderId becomes userId, and userId is the key used to match existing conversations.
        modelType.userId = model.senderId

        // Matching is by userId, not by conversation id. A match is moved to the top and replaced
        // with the new data.
        if (!isExistChat(modelType)) {
            listConversation.add(0, TypeChat(modelType, activity))

        } else {
            changePositionChatList(modelType)
        }

        initAdapter()

    }
    @Synchronized
    private fun changePositionChatList(modelType: ConversationResult.Discussion) {
        var index = listConversation.indexOfFirst { it.model.userId == modelType.userId }
        // addConversation calls this only after isExistChat found a match. The fallback to 0 would
        // remove the first entry.
        if (index == -1) index = 0
        listConversation.removeAt(index)
        // With [A, B, C] and a new message from C, the list becomes [C', A, B], where C' is built
        // from the socket data.
        listConversation.add(0, TypeChat(modelType, activity))

    }

    private fun initAdapter() {
        lottieEmptyConversation.hide()
        // The adapter is created once per view over listConversation; later changes reuse that same list,
        // so a full refresh is enough.
        GlobalScope.launch(Dispatchers.Main) {
            // The coroutine runs later, so this check skips the work if the fragment was detached
            // in between.
            if (context != null) {
                if (adapter == null) {
                    adapter = RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                        recyclerView,
                        listConversation
                    )
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only the first entry with a matching conversation id is updated; no match means nothing
     * happens.
     */
    fun updateItem(id: String, message: String, isUnread: Boolean) {
        if (listConversation.filter { it.model.id == id }.isNotEmpty()) {
            (listConversation.filter { it.model.id == id }[0]).run {
                // With isUnread true, update is called twice: first with the unread flag, then
                // with the message alone.
                if (isUnread) {
                    update(message, isUnread)
                }
                update(message)
            }
        }
    }

    @Synchronized
    private fun isExistChat(model: ConversationResult.Discussion): Boolean {
        return listConversation.any {
            it.model.userId == model.userId
        }
    }

    private fun showCaseView() {

        // The tour highlights the floating button. The next button is hidden, and dismissing hides
        // the view and cancels the whole queue.
        fancyView1 = FancyShowCaseView.Builder(activity!!)
            .focusOn(floatBtnTeacher)
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .customView(R.layout.show_case_custom, object : OnViewInflateListener {
                override fun onViewInflated(view: View) {
                    val layoutParams = view.tvSub.layoutParams
                    (layoutParams as (RelativeLayout.LayoutParams)).addRule(
                        RelativeLayout.CENTER_IN_PARENT,
                        RelativeLayout.TRUE
                    )
                    view.tvSub.layoutParams = layoutParams
                    view.tvSub.text = Utils.getHelperText(context!!, 27)
                    view.btn_next.visibility = View.GONE
                    view.btn_dismiss.setOnClickListener {
                        fancyView1.hide()
                        queue.cancel(true)
                    }
                }
            }).build()


        // The queue is kept in a field so the dismiss listener can cancel it; it holds this single
        // view and is shown at once.
        queue = FancyShowCaseQueue().apply {
            add(fancyView1)
            show()
        }

    }
}
