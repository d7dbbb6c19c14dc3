/*
 * Runs the app's main screen: a view pager with a two-image step indicator, a navigation drawer
 * built from typed list rows, a bon balance button and a shared chat socket tied to this
 * activity's lifecycle. onCreate registers connect, disconnect and a per-user bon listener on
 * ChatSocket.socket, connects only for a real user with network, then builds the drawer. onDestroy
 * removes those same listeners and clears the static mainActivity reference. Socket callbacks
 * switch to Dispatchers.Main before touching views or emitting status. The dialog and share texts
 * are read by index from the list stored under "BaseString" in the "USER" preferences.
 */
package com.rentevel.studentayandesazan.ui.activity.new_ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.viewpager.widget.ViewPager

import com.calririx.rentevel.student.util.Utils
import com.google.gson.Gson
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.chat.ChatSocket
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.core.ViewPagerAdapter
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.model.result.GodObjectResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.ui.activity.BaseActivity
import com.rentevel.studentayandesazan.ui.activity.SecondRegisterActivity
import com.rentevel.studentayandesazan.ui.activity.SplashActivity
import com.rentevel.studentayandesazan.ui.activity.SurveyActivity
import com.rentevel.studentayandesazan.ui.fragment.new_ui.FirstPageFragment
import com.rentevel.studentayandesazan.ui.type.TypeDivider
import com.rentevel.studentayandesazan.ui.type.drawer.TypeDrawerHeader
import com.rentevel.studentayandesazan.ui.type.drawer.TypeDrawerItem
import com.rentevel.studentayandesazan.ui.type.drawer.TypeDrawerSubHeader
import com.tonyodev.fetch2core.isNetworkAvailable

import io.socket.client.Socket
import io.socket.emitter.Emitter

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

import java.util.Locale

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy; changeStatus treats a non-null value as a sign
         * that a live instance exists before it emits.
         */
        var mainActivity: BaseActivity? = null

    }

    /**
     * Holds the share dialog so that intentShare can dismiss it before opening the chooser; only
     * initDialogShare assigns it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Assigned from ChatSocket.socket in onCreate; connectSocket and onDestroy read it, so they
     * must run after onCreate.
     */
    private lateinit var socket: Socket
    /**
     * Reports the user as online through changeStatus(true), posted to the main thread.
     */
    private val connectListener = Emitter.Listener {
        GlobalScope.launch(Dispatchers.Main) {
            Log.e("Socket", "Connect")
            changeStatus(true)
        }

    }
    /**
     * Mirrors connectListener and reports offline. The log call runs on the socket's own thread,
     * so it is not ordered against the launched coroutine.
     */
    private val disconnectListener = Emitter.Listener {
        GlobalScope.launch(Dispatchers.Main) {
            changeStatus(false)
        }
        Log.e("Socket", "Disconect")
    }
    /**
     * Gson parses the first event argument as a JSON string and saves it as the new token. The
     * button then shows dabirBon read back from the saved token model, not from the payload
     * directly.
     */
    private val bonListener = Emitter.Listener { os: Array<Any> ->
        GlobalScope.launch(Dispatchers.Main) {
            val pickCollectiveResponse =
                Gson().fromJson(os[0].toString(), String::class.java)
            Utils.setToken(this@MainActivity, pickCollectiveResponse)
            Log.e("SocketShiri", "Connect shiri" + pickCollectiveResponse)
            btnShowBon.text = Utils.formatPrice(Utils.modelToken(this@MainActivity)?.dabirBon).toString()
        }
    }
    /**
     * Chooses the share text: 0 takes base string 0, 1 takes base string 3, and any other value,
     * including null, gives an empty body.
     */
    var typeShare: Int? = null
    /**
     * Drawer rows in display order; initDrawer appends to this list, so each call adds another
     * full set of rows.
     */
    private val listDrawer = ArrayList<DataItemBase<Any>>()
    /**
     * statusItem replaces this with a helper bound to the "USER" file on every call.
     */
    var sharedPreferencesHelper = SharedPreferencesHelper()
    var chatUrl = ""
    // The bon event's name is kept from onCreate, so onDestroy removes the same listener after a
    // logout has deleted the token.
    private var bonEvent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainActivity = this
        val helper = SharedPreferencesHelper(this, "USER")
        helper.getString("ChatUrl")
        // The !! makes onCreate throw if no ChatUrl has been stored.
        chatUrl = helper.getString("ChatUrl")!!
        socket = ChatSocket.socket

        // The listeners are attached before any connect call, so the first connect event reaches
        // connectListener. The connect_error handler is empty, so connection errors produce no
        // reaction here.
        socket.on("connect", connectListener).on("disconnect", disconnectListener)
            .on("connect_error") {
            }

        val fragmentAdapter: ViewPagerAdapter =
            ViewPagerAdapter(supportFragmentManager)
        fragmentAdapter.addFragment(FirstPageFragment(), "P1")
        viewPagerNew.adapter = fragmentAdapter

        // Keeps every page in memory; with the single fragment added above, the limit is 1.
        viewPagerNew.offscreenPageLimit = fragmentAdapter.count

        // Sets the indicator for the starting page using the same mapping as onPageSelected; other
        // positions leave both images unchanged.
        when (viewPagerNew.currentItem) {
            0 -> {
                img2.setImageResource(R.drawable.shape_steper_new)
                img1.setImageResource(R.drawable.shape_steper)
            }
            1 -> {
                img2.setImageResource(R.drawable.shape_steper)
                img1.setImageResource(R.drawable.shape_steper_new)
            }
        }
        viewPagerNew.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Highlight the step indicator of the selected page
                when (position) {
                    0 -> {
                        img2.setImageResource(R.drawable.shape_steper_new)
                        img1.setImageResource(R.drawable.shape_steper)
                    }
                    1 -> {
                        img2.setImageResource(R.drawable.shape_steper)
                        img1.setImageResource(R.drawable.shape_steper_new)
                    }
                }
            }
        })

        // Guests never connect from here, although the connect and disconnect listeners are still
        // attached to the shared socket.
        if (Utils.isRealUser(this) && isNetworkAvailable()) {
            connectSocket()
        }
        if (Utils.isRealUser(this)){
            socket.on("connect") {
                Log.e("SocketShiri", "Connect shiri")
            }
            // The event name is the userId followed by "bon"; userId 42 gives "42bon", and a null
            // token model gives "nullbon". It is stored in a field so that onDestroy removes the
            // listener under the same name.
            bonEvent = "${Utils.modelToken(this)?.userId}bon"
            socket.on(bonEvent, bonListener)
        }
        btnTurnover.setOnClickListener {
            Utils.checkUser(TurnoverActivity::class.java, this, getString(R.string.checkUser))
        }
        btnProfile.setOnClickListener {
            Utils.checkUser(
                SecondRegisterActivity::class.java,
                this,
                getString(R.string.checkUser)
            )
        }
        // Guests see "0". Real users see the formatted dabirBon from the saved token, which
        // bonListener later refreshes.
        if (Utils.isRealUser(this)) {
            btnShowBon.text = Utils.formatPrice(Utils.modelToken(this)?.dabirBon).toString()
        } else {
            btnShowBon.text = "0"
        }
        rtBon.setOnClickListener {
            showDialogBon()
        }
        initDrawer()
        mainMenu.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Synchronized on this instance. It connects only when the socket is not already connected and
     * swallows any Throwable, so a failed connect leaves the screen running.
     */
    @Synchronized
    fun connectSocket() {
        try {
            Log.e("Socket", "init1111")
            if (!socket.connected()) {
                socket.connect()
                Log.e("Socket", "init22222")
            }
        } catch (onErr: Throwable) {
            Log.e("Socket", "init3333")

        }
    }
    /**
     * The unchecked cast fails if the stored object is not an ArrayList. The description uses
     * entry 1, so the list needs at least two entries or get throws.
     */
    private fun showDialogBon() {
        val getBaseString =
            SharedPreferencesHelper(this, "USER").getObject(
                "BaseString",
                ResultParent.StringClass::class.java
            ) as ArrayList<GodObjectResult.BaseStringList>

        val builder = AlertDialog.Builder(this)
        val layoutInflater = layoutInflater
        val view: View = layoutInflater.inflate(
            R.layout.dialog_guarantee, null
        )
        builder.setView(view)

        val alertDialog = builder.create()

        view.findViewById<AppCompatTextView>(R.id.btnCloseGuarantee).setOnClickListener {
            alertDialog.dismiss()
        }
        view.findViewById<AppCompatImageButton>(R.id.btnGuaranteedTeacher)
            .setImageResource(R.drawable.ic_tag)
        view.findViewById<AppCompatTextView>(R.id.tvTitleDialog).text = "بن تخفیف"
        view.findViewById<AppCompatTextView>(R.id.tvDescriptionDialog).text =
            getBaseString[1].text

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        alertDialog.show()
    }

    /**
     * The sub header, survey, introduce-friends and exit rows are added only for a real user, so
     * guests see a shorter drawer.
     */
    private fun initDrawer() {

        listDrawer.add(TypeDrawerHeader())
        listDrawer.add(TypeDivider())
        if (Utils.isRealUser(this)) {
            listDrawer.add(TypeDrawerSubHeader(progressBarPayment,this,(drawerLayout)))
        }
        listDrawer.add(TypeDivider())
        listDrawer.add(
            TypeDrawerItem(
                R.string.setting_usage_guide, R.drawable.ic_usage_guide,
                onClick = {
                    goToPage("https://site.example/formula1")
                }
            )
        )
        listDrawer.add(
            TypeDrawerItem(
                R.string.setting_error_report, R.drawable.ic_bug_report,
                onClick = {
                    goToPage("https://site.example/formula1")
                }
            )
        )
        listDrawer.add(
            TypeDrawerItem(
                R.string.setting_rules, R.drawable.ic_rules,
                onClick = {
                    goToPage("https://site.example/formula1")
                }
            )
        )
        if (Utils.isRealUser(this)) {
            listDrawer.add(
                TypeDrawerItem(
                    R.string.survey, R.drawable.ic_survey,
                    onClick = {
                        val intent = Intent(this, SurveyActivity::class.java)
                        startActivity(intent)
                    }
                )
            )
        }
        if (Utils.isRealUser(this)) {
            listDrawer.add(
                TypeDrawerItem(
                    R.string.introduce_friends, R.drawable.ic_friends,
                    onClick = {
                        initDialogShare()
                    }
                )
            )
        }
        listDrawer.add(
            TypeDrawerItem(
                R.string.support, R.drawable.ic_call,
                onClick = {
                    intentToCall("09000000000")
                }
            )
        )
        listDrawer.add(
            TypeDrawerItem(
                R.string.setting_about_us, R.drawable.ayandesazan,
                onClick = {
                    goToPage("https://site.example/formula1")
                }
            )
        )
        listDrawer.add(
            TypeDrawerItem(
                R.string.setting_contact_us, R.drawable.ic_call,
                onClick = {
                    goToPage("https://site.example/formula1")
                }
            )
        )
        if (Utils.isRealUser(this)) {
            // On logout, onBackPressed first closes the drawer if it is open. The row then clears
            // both consultant tables and the token, starts SplashActivity and finishes this
            // activity. onDestroy still removes the bon listener through the saved bonEvent.
            listDrawer.add(
                TypeDrawerItem(
                    R.string.setting_exit, R.drawable.ic_exit,
                    onClick = {
                        onBackPressed()
                        val dn = DatabaseNew.get(this)
                        dn?.consultantDao()?.deleteAllC()
                        dn?.consultantCourseSelectionDao()?.deleteAllC()
                        Utils.deleteToken(this)
                        val intent = Intent(this,SplashActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                )
            )
        }
        // Hands the assembled list to the recycler view as a vertical linear list.
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
            recyclerViewDrawer,
            listDrawer
        )
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app does.
     */
    private fun goToPage(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * Keeps the dialog in alertDialog for intentShare to dismiss. Each button sets typeShare
     * before calling intentShare, which decides which text is sent.
     */
    private fun initDialogShare() {
        val builder = AlertDialog.Builder(this)
        val layoutInflater = layoutInflater
        val view: View = layoutInflater.inflate(
            R.layout.dialog_share, null
        )
        builder.setView(view)
        alertDialog = builder.create()

        view.findViewById<AppCompatTextView>(R.id.tvReagentCode).textLocale = Locale.ENGLISH
        view.findViewById<AppCompatTextView>(R.id.tvReagentCode).text =
            Utils.modelToken(this)?.userCode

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
     * Builds the plain-text body as a newline, the chosen base string, a blank line and the user
     * code. For typeShare 1 this is "\n" + entry 3 + "\n\n" + code, so the stored list needs four
     * entries, and a null text throws on !!.
     */
    private fun intentShare() {
        alertDialog?.dismiss()

        val getBaseString =
            SharedPreferencesHelper(this, "USER").getObject(
                "BaseString",
                ResultParent.StringClass::class.java
            ) as ArrayList<GodObjectResult.BaseStringList>

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "\n" + when (typeShare) {
                0 -> getBaseString[0].text!!
                1 -> getBaseString[3].text!!
                else -> ""
            }
                    + "\n\n" + Utils.modelToken(this)?.userCode
        )
        startActivity(Intent.createChooser(intent, ""))
    }

    /**
     * The first back press closes an open drawer; back leaves the activity only when the drawer is
     * shut.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else
            super.onBackPressed()
    }

    /**
     * Returns true only when "ModuleActive" in the "USER" preferences equals 1.
     */
    private fun statusItem(): Boolean {
        sharedPreferencesHelper = SharedPreferencesHelper(this, "USER")
        return sharedPreferencesHelper.getInt("ModuleActive") == 1
    }

    /**
     * Removes exactly the listeners added in onCreate, then clears mainActivity after the base
     * teardown.
     */
    override fun onDestroy() {
        socket.off("connect", connectListener).off("disconnect", disconnectListener)
            .off(bonEvent, bonListener)
        super.onDestroy()
        mainActivity = null
    }

/**
 * Emits IsOnline with the flag as the string "true" or "false" plus the current token, only while
 * mainActivity is set. A JSONException is printed and the emit is skipped.
 */
@Synchronized
    fun changeStatus( isOnline: Boolean){
        if (mainActivity!=null){

            try {
                val data = JSONObject()

                data.put("IsOnline", isOnline.toString())
                data.put("Token", Utils.getToken(this))

                ChatSocket.socket.emit("IsOnline", data)

            } catch (e: JSONException) {
                e.printStackTrace()

            }
        }
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is needed.
     */
    private fun intentToCall(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    /**
     * This screen ignores BaseActivity's progress hooks.
     */
    override fun hideProgressBar() {}

    override fun showProgressBar() {}
}
