/*
 * Hosts the chat screens: the conversation list fills frame_layout, and a single conversation is
 * stacked above it with a back-stack entry. It listens for connect and disconnect on the app-wide
 * ChatSocket, reports online status over that same socket, and detaches its listeners in
 * onDestroy.
 */
package com.rentevel.studentayandesazan.chat.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.ChatSocket
import com.rentevel.studentayandesazan.chat.fragment.ChatFragment
import com.rentevel.studentayandesazan.chat.fragment.ConversationFragment
import com.rentevel.studentayandesazan.chat.fragment.initAdapterUpdate
import com.rentevel.studentayandesazan.chat.fragment.initAddAdapterUpdate
import com.rentevel.studentayandesazan.chat.model.ConversationResult
import com.rentevel.studentayandesazan.chat.type.TypeChat
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.tonyodev.fetch2core.isNetworkAvailable
import io.socket.client.Socket
import io.socket.emitter.Emitter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class ChatActivity : BaseActivity.MotherActivity() {
    private lateinit var socket: Socket
    /**
     * The open conversation, or null while only the list shows; onBackPressed and onActivityResult
     * use this to tell the two states apart.
     */
    var chatFragment: ChatFragment? = null
    val listChatFragment = ConversationFragment()
    var chatUrl: String = ""
    /**
     * Socket.IO calls listeners on its own thread, so the status emit is posted to the main
     * thread, where changeStatus reads the view tree.
     */
    private val connectListener = Emitter.Listener {
        GlobalScope.launch(Dispatchers.Main) {
            Log.e("Socket", "Connect")
            changeStatus(true)
        }
    }
    private val disconnectListener = Emitter.Listener {
        GlobalScope.launch(Dispatchers.Main) {
            changeStatus(false)
        }
        // This log runs at once on the socket's thread, before the posted changeStatus(false).
        Log.e("Socket", "Disconect")
    }

    companion object {
        /**
         * Filled from the "course" extra in onCreate; living in the companion, it is shared by all
         * instances.
         */
        var statusChat: String? = null
        @Volatile
        var isActive = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        Log.e("Socket", "init")
        val extras = this.intent
        statusChat = extras?.getStringExtra("course")
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_layout, listChatFragment)
            .commit()

        val sharedPreferencesHelper = SharedPreferencesHelper(this, "USER")
        sharedPreferencesHelper.getString("ChatUrl")
        // ChatUrl must already be stored, since the !! throws when getString returns null.
        chatUrl = sharedPreferencesHelper.getString("ChatUrl")!!
        socket = ChatSocket.socket

        // The socket is a singleton shared beyond this activity, so onDestroy removes exactly
        // these listener instances.
        socket.on(Socket.EVENT_CONNECT, connectListener)
            .on(Socket.EVENT_DISCONNECT, disconnectListener)
        if (isNetworkAvailable()) {
            connectSocket()
        }
    }

    @Synchronized
    fun changeStatus(isOnline: Boolean) {
        // When frame_layout is not found nothing is sent; the token is read through that view's
        // context.
        val v = findViewById<FrameLayout>(R.id.frame_layout)
        if (v != null) {
            try {
                val body = JSONObject()
                // The flag is sent as the string "true" or "false", not a JSON boolean.
                body.put("IsOnline", isOnline.toString())
                body.put("Token", Utils.getToken(v.context!!))
                ChatSocket.socket.emit("IsOnline", body)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun goChatPage(chatFragment: ChatFragment) {
        this.chatFragment = chatFragment
        // add instead of replace keeps the list underneath, and the back-stack entry lets Back
        // return to it.
        supportFragmentManager.beginTransaction()
            .add(R.id.frame_layout, chatFragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The chat's adapter step, for a fragment that may be gone by now: a new row at the top of
     * the list, or a page of messageCount rows appended from startPosition.
     */
    fun initAdapterStep(fragment: WeakReference<ChatFragment>) {
        GlobalScope.launch(Dispatchers.Main) {
            fragment.get()?.initAddAdapterUpdate()
        }
    }

    /**
     * Unlike the one-argument overload, this runs on the caller's thread; nothing happens once the
     * fragment is collected.
     */
    fun initAdapterStep(fragment: WeakReference<ChatFragment>, startPosition: Int, messageCount: Int) {
        fragment.get()?.initAdapterUpdate(startPosition, messageCount)
    }

    @Synchronized
    fun connectSocket() {

        try {
            Log.e("Socket", "init1111")
            // connect is skipped when already connected; any Throwable is logged and swallowed, so
            // callers never see a failure.
            if (!socket.connected()) {
                socket.connect()
                Log.e("Socket", "init22222")

            }
        } catch (ex: Throwable) {
            Log.e("Socket", "init3333")
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1234 returns a conversation as JSON in "Model". If the list already holds one
        // with the same userId, that entry is used instead, e.g. userId 7 in both keeps the list's
        // copy.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                var chatModel =
                    Gson().fromJson(data?.getStringExtra("Model"), ConversationResult.Discussion::class.java)
                val list =
                    listChatFragment.listConversation.filter { it.model.userId == chatModel.userId }.map { it.model }
                if (list.isNotEmpty()) {
                    chatModel = list[0]
                }
                val chatFragment = ChatFragment()
                chatFragment.model = chatModel
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500)
                    goChatPage(chatFragment)
                }
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                101 -> chatFragment?.onActivityResult(data, 1)
                102 -> chatFragment?.onActivityResult(data, 2)
                103 -> chatFragment?.onActivityResult(data, 3)
            }
        }


    }

    override fun onBackPressed() {
        // When a chat was open, its reference is dropped and the list reloads from the server
        // before super pops the back stack.
        TypeChat.id = ""
        if (chatFragment != null) {
            chatFragment = null
            listChatFragment.getListConversationFromServer()
        }
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        isActive = true
    }

    override fun onStop() {
        super.onStop()
        isActive = false
    }

    override fun onDestroy() {
        // Only this activity's two listeners are removed; the connection is left as it is.
        socket.off(Socket.EVENT_CONNECT, connectListener)
        socket.off(Socket.EVENT_DISCONNECT, disconnectListener)
        super.onDestroy()
    }
}
