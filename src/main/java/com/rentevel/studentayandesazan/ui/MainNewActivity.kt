/*
 * Runs the main screen: it shows the logo, the user's bon balance and a navigation drawer, and
 * links the screen to the shared chat socket. onCreate registers connect, disconnect and per-user
 * bon listeners on ChatSocket.socket, connects when the user is real and the network is up, then
 * builds the drawer. Connect and disconnect events switch to the main thread and call
 * changeStatus, which emits an IsOnline message only while the static mainActivity is set. Bon
 * events replace the stored token and refresh the balance button. onDestroy unregisters the same
 * listener instances and clears the static references.
 */
package com.rentevel.studentayandesazan.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.SecondActivity
import com.rentevel.studentayandesazan.app.Constants
import com.rentevel.studentayandesazan.chat.ChatSocket
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.model.result.GodObjectResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.activity.SecondRegisterActivity
import com.rentevel.studentayandesazan.ui.activity.SplashActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.TurnoverActivity
import com.rentevel.studentayandesazan.ui.type.TypeDivider
import com.rentevel.studentayandesazan.ui.type.drawer.TypeDrawerItem
import com.rentevel.studentayandesazan.ui.type.drawer_new.TypeDrawerHeaderNew
import com.rentevel.studentayandesazan.ui.type.drawer_new.TypeDrawerItemNew
import com.rentevel.studentayandesazan.ui.type.drawer_new.TypeDrawerSubHeaderNew
import com.tonyodev.fetch2core.isNetworkAvailable

import io.socket.client.Socket
import io.socket.emitter.Emitter

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class MainNewActivity : BaseActivity.MotherActivity() {
    /**
     * Read from the "USER" preferences in onCreate.
     */
    var chatUrl: String = ""

    companion object {
        /**
         * Static handle to the live instance; changeStatus emits only while this is non-null, so
         * it is set in onCreate and cleared in onDestroy.
         */
        var mainActivity: BaseActivity? = null
    }
    private var alertDialog: AlertDialog? = null

    private lateinit var socket: Socket
    /**
     * Drawer rows in display order; initDrawer appends to it, so calling initDrawer a second time
     * would duplicate every row.
     */
    private val listDrawer = ArrayList<DataItemBase<Any>>()
    var sharedPreferencesHelper: SharedPreferencesHelper = SharedPreferencesHelper()
    /**
     * Set by the share dialog buttons just before intentShare reads it: 0 picks the first base
     * string, 1 the fourth, and anything else shares only the user code.
     */
    var typeShare: Int? = null
    /**
     * Socket callbacks do not run on the main thread, so the work is launched on Dispatchers.Main.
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
        Log.e("Socket", "Disconect")

    }
    private val bonListener = Emitter.Listener {
        // The server pushes a refreshed token that carries the new bon balance
        GlobalScope.launch(Dispatchers.Main) {
            // Parses the first event argument as a String with Gson; the value is stored as the
            // token, and the balance is then read back out of that stored token.
            val getBon = Gson().fromJson(it[0].toString(), String::class.java)
            Utils.setToken(this@MainNewActivity, getBon)
            Log.e("SocketShiri", "Connect shiri" + getBon)
            findViewById<AppCompatButton>(R.id.btnShowBon).text =
                Utils.formatPrice(Utils.modelToken(this@MainNewActivity)?.getDabirBon()).toString()
        }
    }
    // Kept from onCreate, so onDestroy removes the same listener after a logout deleted the token.
    private var bonEvent = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_new)
        MainActivity.mainActivity = this
        mainActivity = this
        val context: Context = this
        // This local helper, bound to the "USER" store, shadows the field of the same name for the
        // rest of onCreate.
        val sharedPreferencesHelper = SharedPreferencesHelper(context, "USER")
        // The !! means the activity throws at start if "ChatUrl" was never saved.
        chatUrl = sharedPreferencesHelper.getString("ChatUrl")!!
        socket = ChatSocket.socket
        // The listeners are registered before connectSocket runs, so the first connect event
        // already reaches changeStatus.
        socket?.on(Socket.EVENT_CONNECT, connectListener)?.on(Socket.EVENT_DISCONNECT, disconnectListener)
        Glide.with(this).load(sharedPreferencesHelper.getString("LogoUrl"))
            .into(findViewById<AppCompatImageView>(R.id.imgLogo))
        // The two negations cancel out, so this connects only for a real user with network access.
        if (!Utils.isRealUser(context).not() && isNetworkAvailable()) {
            connectSocket()
        }
        if (Utils.isRealUser(context)) {
            socket?.on(Socket.EVENT_CONNECT) {
                Log.e("SocketShiri", "Connect shiri")
            }
            // The event name is the user id followed by "bon"; for example, user id 42 gives
            // "42bon". The name is stored so onDestroy can unregister it.
            bonEvent = Utils.modelToken(context)?.getUserId() + "bon"
            socket?.on(bonEvent, bonListener)
        }
        findViewById<AppCompatButton>(R.id.btnTurnover).setOnClickListener {
            Utils.checkUser(
                TurnoverActivity::class.java,
                context,
                getString(R.string.checkUser)
            )

        }
        findViewById<AppCompatButton>(R.id.btnProfile).setOnClickListener {
            Utils.checkUser(
                SecondRegisterActivity::class.java,
                context,
                getString(R.string.checkUser)
            )

        }
        // Guests have no token to read a balance from, so they see "0".
        if (Utils.isRealUser(context)) {
            findViewById<AppCompatButton>(R.id.btnShowBon).text =
                Utils.formatPrice(Utils.modelToken(context)?.getDabirBon()).toString()
        } else {
            findViewById<AppCompatButton>(R.id.btnShowBon).text = "0"
        }
        findViewById<RelativeLayout>(R.id.rtBon).setOnClickListener {
            showDialogBon()
        }
        initDrawer()
        findViewById<AppCompatImageButton>(R.id.mainMenu).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
        }
    }

    /**
     * Synchronized on the activity, and connect is skipped when the socket is already connected.
     * Any Throwable from connect is only logged.
     */
    @Synchronized
    fun connectSocket() {
        try {
            Log.e("Socket", "init1111")
            if (!socket!!.connected()) {
                socket!!.connect()
                Log.e("Socket", "init22222")

            }
        } catch (e: Throwable) {
            Log.e("Socket", "init3333")
        }
    }

    /**
     * Reuses the guarantee dialog layout, swapping in the tag icon, a fixed title and the bon
     * text.
     */
    private fun showDialogBon() {
        val context: Context = this
        // The cached "BaseString" list must hold an entry at index Constants.Base_String_Bon, or
        // the lookup below throws.
        val string: ArrayList<GodObjectResult.BaseStringList> =
            SharedPreferencesHelper(
                context,
                "USER"
            ).getObject(
                "BaseString",
                ResultParent.StringClass::class.java
            ) as ArrayList<GodObjectResult.BaseStringList>
        val builder = AlertDialog.Builder(context)
        val view = layoutInflater.inflate(R.layout.dialog_guarantee, null)
        builder.setView(view)
        val dialog = builder.create()
        view.findViewById<AppCompatTextView>(R.id.btnCloseGuarantee).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<AppCompatImageButton>(R.id.btnGuaranteedTeacher)
            .setImageResource(R.drawable.ic_tag)
        view.findViewById<AppCompatTextView>(R.id.tvTitleDialog).text = "بن تخفیف"
        view.findViewById<AppCompatTextView>(R.id.tvDescriptionDialog).text = string[Constants.Base_String_Bon].text

        // Makes the window background transparent, so only the inflated layout's own background
        // shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Builds the drawer rows once from onCreate; the sub-header and the exit row are added only
     * for real users, so guests get a shorter list.
     */
    private fun initDrawer() {
        listDrawer.add(TypeDrawerHeaderNew())
        listDrawer.add(TypeDivider())
        val context: Context = this
        if (Utils.isRealUser(context)) {
            // Receives the payment progress view, this activity and the drawer so it can act on
            // them from inside the drawer.
            listDrawer.add(
                TypeDrawerSubHeaderNew(
                    findViewById<LinearLayoutCompat>(R.id.progressBarPayment),
                    this,
                    findViewById<DrawerLayout>(R.id.drawerLayout)
                )
            )
        }
        listDrawer.add(TypeDivider())
        listDrawer.add(TypeDrawerItemNew(R.string.info, R.drawable.ic_user, {
            startActivity(Intent(this, SecondActivity::class.java))
        }))
        listDrawer.add(TypeDrawerItemNew(R.string.setting_usage_guide, R.drawable.ic_usage_guide, {
            // Each web row hands its address to goToPage, which opens it in an external viewer.
            val url = "http://portal.example/fa-IR/global/UsageGuide"
            goToPage(url)
        }))
        listDrawer.add(TypeDrawerItemNew(R.string.setting_error_report, R.drawable.ic_bug_report, {
            val url = "http://portal.example/fa-IR/Contact/ContactUS"
            goToPage(url)
        }))
        listDrawer.add(TypeDrawerItem(R.string.setting_rules, R.drawable.ic_rules, {
            val url = "http://portal.example/fa-IR/global/rules?cultureid=1065"
            goToPage(url)
        }))
        listDrawer.add(TypeDrawerItem(R.string.introduce_friends, R.drawable.ic_friends, {
            initDialogShare()
        }))
        listDrawer.add(TypeDrawerItem(R.string.setting_about_us, R.drawable.ic_logo_old, {
            val url = "http://portal.example/fa-IR/global/aboutus?cultureid=1065"
            goToPage(url)
        }))
        listDrawer.add(TypeDrawerItem(R.string.setting_contact_us, R.drawable.ic_call, {
            val url = "http://portal.example/fa-IR/global/contact"
            goToPage(url)
        }))
        if (Utils.isRealUser(context))
            listDrawer.add(TypeDrawerItem(R.string.setting_exit, R.drawable.ic_exit, {
                // Because the drawer is open when this row is tapped, onBackPressed closes the
                // drawer here instead of finishing the activity.
                onBackPressed()
                // Logout clears two consultant tables and the token, then restarts from the splash
                // screen and finishes this activity.
                val databaseNew = DatabaseNew.get(this)
                databaseNew?.consultantDao()?.deleteAllC()
                databaseNew?.consultantCourseSelectionDao()?.deleteAllC()
                Utils.deleteToken(this)
                startActivity(Intent(this, SplashActivity::class.java))
                finish()
            }))
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
            findViewById<RecyclerView>(R.id.recyclerViewDrawer),
            listDrawer
        )
    }

    /**
     * Starts a plain ACTION_VIEW intent on the parsed URI, leaving the choice of app to the
     * system.
     */
    private fun goToPage(url: String) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
        )
    }

    private fun initDialogShare() {
        val context: Context = this
        val builder = AlertDialog.Builder(context)
        val view = layoutInflater.inflate(R.layout.dialog_share, null)
        builder.setView(view)
        // Kept in a field so intentShare can dismiss it after either button is pressed.
        alertDialog = builder.create()
        // Sets an English locale on the referral code view, whatever the app's own locale is.
        view.findViewById<AppCompatTextView>(R.id.tvReagentCode).textLocale = Locale.ENGLISH
        view.findViewById<AppCompatTextView>(R.id.tvReagentCode).text =
            Utils.modelToken(context)?.getUserCode()
        view.findViewById<AppCompatButton>(R.id.btnShare).setOnClickListener {
            typeShare = 0
            intentShare()
        }
        view.findViewById<AppCompatButton>(R.id.btnShareStudent).setOnClickListener {
            typeShare = 1
            intentShare()
        }
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        alertDialog!!.show()
    }

    /**
     * Builds the text to share and opens the system chooser with an empty title.
     */
    private fun intentShare() {
        alertDialog?.dismiss()
        val context: Context = this
        val listTextApp: ArrayList<GodObjectResult.BaseStringList> =
            SharedPreferencesHelper(
                context,
                "USER"
            ).getObject(
                "BaseString",
                ResultParent.StringClass::class.java
            ) as ArrayList<GodObjectResult.BaseStringList>
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        var typeSharesString = ""
        when {
            typeShare == 0 -> {
                // The !! throws if the selected base string has no text.
                typeSharesString = listTextApp[0].text!!
            }
            typeShare == 1 -> {
                typeSharesString = listTextApp[3].text!!
            }
        }
        // The text is a newline, the chosen message, a blank line, then the user code. For
        // example, message "M" and code "C" give "\nM\n\nC". If the token has no user code, the
        // template inserts "null".
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT,
            "\n${typeSharesString}\n\n${Utils.modelToken(context)?.getUserCode()}"
        )
        startActivity(Intent.createChooser(sharingIntent, ""))
    }
    /**
     * Synchronized on the activity. It sends the flag as a string, so changeStatus(true) emits
     * {"IsOnline":"true","Token":<token>} on the "IsOnline" event.
     */
    @Synchronized
    fun changeStatus(isOnline: Boolean) {
        if (mainActivity != null) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("IsOnline", isOnline.toString())
                jsonObject.put("Token", Utils.getToken(this))
                // Emits on ChatSocket.socket directly rather than on the socket field.
                ChatSocket.socket.emit("IsOnline", jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * With the drawer open, the back press only closes the drawer; otherwise the default back
     * handling runs.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.START)
        } else
            super.onBackPressed()
    }

    override fun onDestroy() {
        // Removes the exact listener instances registered in onCreate, so callbacks stop reaching
        // this destroyed activity.
        socket.off(Socket.EVENT_CONNECT, connectListener).off(Socket.EVENT_DISCONNECT, disconnectListener)
            .off(bonEvent, bonListener)
        super.onDestroy()
        // Clears the static references so the destroyed activity is not held and changeStatus
        // stops emitting.
        mainActivity = null
        // Cleared only when it still points to this instance, so a newer screen that has already
        // claimed it keeps its reference.
        if (MainActivity.mainActivity == this) MainActivity.mainActivity = null
    }
}
