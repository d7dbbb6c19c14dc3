/*
 * Runs the app's startup screen: it prepares preference stores, gets a session token, downloads
 * server configuration into preferences, checks the installed version against the server's, and
 * then routes to intro, login, second registration or the main screen. onStart drives the flow.
 * With a stored token it calls setGodObject directly; otherwise loginTemp first obtains a
 * temporary token and then calls setGodObject. A successful configuration response ends in
 * showDialogUpdate or goNextPage, and goNextPage finishes this activity. Network failures retry
 * every second through the shared handler, and onStop cancels those retries and any pending
 * subscriptions; without a network connection the retry button is shown instead.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.calririx.rentevel.student.util.Utils
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.TokenModel
import com.rentevel.studentayandesazan.model.body.TempLoginBody
import com.rentevel.studentayandesazan.model.result.GodObjectResult
import com.rentevel.studentayandesazan.model.result.NecessaryDataResult
import com.rentevel.studentayandesazan.model.result.PublicDataResult
import com.rentevel.studentayandesazan.model.result.SendCodeRegisterResult
import com.rentevel.studentayandesazan.service.ResultParent
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.IntroActivity
import com.rentevel.studentayandesazan.ui.activity.new_ui.MainActivity

import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.TimeZone

class SplashActivity : BaseActivity.MotherActivity() {
    /**
     * Decoded from the token in setGodObject and read by goNextPage for its confirmation flags. It
     * stays null when the non-zero-code branch receives an empty token.
     */
    var modelToken: TokenModel? = null
    private var dialogView: View? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Filled from the package's versionCode by getVersionCode before any server call on the normal
     * start path. Both the update prompt and the forced-update rule compare against it.
     */
    var currentVersion = 0
    var minVersion = 0
    /**
     * The "USER" store holds most configuration written here. It is assigned in onStart, so
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper
    /**
     * The "USER1" store, where the Firebase listener in onStart writes PLAYER_ID and loginTemp
     * reads it back.
     */
    private lateinit var sharedPreferencesHelper1: SharedPreferencesHelper
    /**
     * The "Public" store, whose FILTER_PROGRAM entry is written by setListFilterTitleNew and read
     * by getListFilter. Calls through it are skipped while it is null.
     */
    private var sharedPreferencesHelper2: SharedPreferencesHelper? = null
    var versionName = ""
    var description = ""
    var urlUpdate = ""
    var token = ""
    var availableVersionCode = 0
    /**
     * success and index are filled by deepLink from the launch URI query and read by goMainPage.
     * An empty string means the parameter was absent.
     */
    private var success = ""
    private var index = ""
    /**
     * Used for the one-second delayed retries. onStop removes every pending callback from it.
     */
    private val handler = Handler()
    /**
     * Collects each network subscription in onSubscribe so onStop can dispose of them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Returns true when getObjectNew's result equals the empty string. Otherwise it casts
     * getObject's result to a list and returns whether that list has no entries.
     */
    private fun getListFilter(): Boolean {
        if (sharedPreferencesHelper2?.getObjectNew(
                "FILTER_PROGRAM",
                ResultParent.ListFiltersProgramClassNew::class.java
            ) == ""
        ) {
            return true
        }
        val list = sharedPreferencesHelper2?.getObject(
            "FILTER_PROGRAM",
            ResultParent.ListFiltersProgramClassNew::class.java
        ) as ArrayList<PublicDataResult.StatusList>
        return list.size == 0
    }

    /**
     * Only the retry button is wired here; the startup work itself lives in onStart, so it also
     * repeats whenever the activity becomes visible again.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The retry button redoes onStart's token check. It shows progress, hides the message and
        // button, re-reads the stored token, and then chooses setGodObject or loginTemp.
        findViewById<AppCompatButton>(R.id.btnTryAgainSplash).setOnClickListener {
            findViewById<ProgressBar>(R.id.progressBar)?.show()
            findViewById<AppCompatTextView>(R.id.tvSplash)?.hide()
            findViewById<AppCompatButton>(R.id.btnTryAgainSplash)?.hide()
            token = Utils.getToken(this@SplashActivity)
            if (token != "") {
                setGodObject()
            } else {
                loginTemp()
            }
        }
    }

    fun loginTemp() {
        // Without a network connection nothing is sent and no automatic retry is scheduled. The
        // retry button and message are revealed instead, and the user must tap to continue.
        if (Utils.isNetworkAvailable(this@SplashActivity)) {
            val tempLoginBody = TempLoginBody()
            tempLoginBody.setDeviceId(Utils.getDeviceId(this@SplashActivity))
            // PLAYER_ID arrives asynchronously from the Firebase listener registered in onStart,
            // so on a first launch it may not yet be stored when this line runs.
            tempLoginBody.setPlayerId(sharedPreferencesHelper1.getString("PLAYER_ID"))
            ServiceHelper.tempLoginApp(
                tempLoginBody,
                object : Observer<SendCodeRegisterResult> {
                    override fun onComplete() {}
                    override fun onError(e: Throwable) {
                        // Every failure reschedules the whole temporary login one second later,
                        // with no attempt limit. The loop stops only when onStop clears the
                        // handler.
                        handler.postDelayed({ loginTemp() }, 1000)
                    }

                    override fun onNext(sendCodeRegisterResult: SendCodeRegisterResult) {
                        // A response without a token throws here. On success the token is stored
                        // as the temporary token and then used by setGodObject through the token
                        // field.
                        token = sendCodeRegisterResult.getToken()!!
                        Utils.setTempToken(this@SplashActivity, token)
                        setGodObject()
                    }

                    override fun onSubscribe(d: Disposable) { disposables.add(d) }
                })
        } else {
            findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
            findViewById<AppCompatButton>(R.id.btnTryAgainSplash)?.setVisibility(View.VISIBLE)
            findViewById<AppCompatTextView>(R.id.tvSplash)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Fetches the configuration for the current token and persists it. While the request runs, the
     * progress bar stays visible and the retry controls stay hidden.
     */
    fun setGodObject() {
        if (Utils.isNetworkAvailable(this@SplashActivity)) {
            findViewById<ProgressBar>(R.id.progressBar)?.show()
            findViewById<AppCompatButton>(R.id.btnTryAgainSplash)?.hide()
            findViewById<AppCompatTextView>(R.id.tvSplash)?.hide()
            ServiceHelper.getGodObject(token, object : Observer<GodObjectResult> {
                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    e.message?.let { Log.e("teeeeee", it) }
                    // Any request error repeats the call after one second, indefinitely, until
                    // onStop removes the pending callback.
                    handler.postDelayed({ setGodObject() }, 1000)
                }

                override fun onNext(godObjectResult: GodObjectResult) {
                    Log.e("teeeeee", "OOOKKKK")
                    // Code 0 stores the full configuration. Codes 2 and 3 request again
                    // immediately, with no delay. Any other code stores a similar set and
                    // tolerates an empty token.
                    when (godObjectResult.code) {
                        0 -> {
                            // The server's token replaces the current one and is persisted by
                            // Utils.setToken further down. The cast in the next lines assumes it
                            // decodes to a TokenModel.
                            token = godObjectResult.token!!
                            godObjectResult?.result?.basePath?.let {
                                sharedPreferencesHelper.setString(
                                    "BaseUrl",
                                    it
                                )
                            }
                            // This is a global on ServiceHelper, so later service calls can pick
                            // up the new base path. It becomes null when the response has no
                            // basePath.
                            ServiceHelper.SERVICE_BASE_URL_Dynamic = godObjectResult?.result?.basePath
                            modelToken = Utils.decodeToken(token) as TokenModel
                            sharedPreferencesHelper.setString(
                                "DEVICE_ID",
                                Utils.getDeviceId(this@SplashActivity)
                            )
                            // Each optional field is written only when present. An absent field
                            // leaves whatever value an earlier run stored under that key.
                            godObjectResult?.result?.dateTimeNowObject?.let {
                                setTime(
                                    it
                                )
                            }
                            godObjectResult?.result?.dateTimeNowObject?.hour?.let {
                                setHour(it)
                            }
                            godObjectResult?.result?.baseStringList?.let {
                                setString(
                                    it
                                )
                            }
                            godObjectResult?.result?.packegeObjectList?.let {
                                setPackage(
                                    it
                                )
                            }
                            godObjectResult.result?.renteVelPhoneNumber?.let {
                                setPhoneNumberNew(
                                    it
                                )
                            }
                            godObjectResult?.result?.helpStringList?.let {
                                setHelperText(
                                    it
                                )
                            }
                            godObjectResult?.result?.statusList?.let {
                                setListFilterTitle(
                                    it
                                )
                            }
                            godObjectResult?.result?.chatUrl?.let {
                                sharedPreferencesHelper.setString(
                                    "ChatUrl",
                                    it
                                )
                            }
                            godObjectResult?.result?.basePort?.let {
                                sharedPreferencesHelper.setString(
                                    "PortBase",
                                    it
                                )
                            }
                            godObjectResult?.result?.logoPicturePath?.let {
                                sharedPreferencesHelper.setString(
                                    "LogoUrl",
                                    it
                                )
                            }
                            godObjectResult?.result?.drawerPicturePath?.let {
                                sharedPreferencesHelper.setString(
                                    "DrawerUrl",
                                    it
                                )
                            }
                            godObjectResult?.result?.personCountPercentage?.let {
                                sharedPreferencesHelper.setInt(
                                    "PersonCountPercentage",
                                    it
                                )
                            }
                            godObjectResult?.result?.bonPercentage?.let {
                                sharedPreferencesHelper.setInt(
                                    "BonPercentage",
                                    it
                                )
                            }
                            godObjectResult?.result?.mainDiscount?.let {
                                sharedPreferencesHelper.setInt(
                                    "MainDiscount",
                                    it
                                )
                            }
                            godObjectResult?.result?.moduleActive?.let {
                                sharedPreferencesHelper.setInt(
                                    "ModuleActive",
                                    it
                                )
                            }
                            godObjectResult?.result?.onlineExamBasePath?.let {
                                sharedPreferencesHelper.setString(
                                    "ExamUrl",
                                    it
                                )
                            }
                            godObjectResult?.result?.onlineExamResultBasePath?.let {
                                sharedPreferencesHelper.setString(
                                    "ExamOnlineResultUrl",
                                    it
                                )
                            }
                            Utils.setToken(this@SplashActivity, token)
                            // All versionObject fields are dereferenced with !!, so a response
                            // missing any of them throws inside onNext before any navigation
                            // happens.
                            minVersion =
                                godObjectResult.result?.versionObject
                                    ?.minimumVersionCode!!
                            versionName =
                                godObjectResult.result?.versionObject?.versionName!!
                            description =
                                godObjectResult.result?.versionObject?.description!!
                            urlUpdate =
                                godObjectResult.result?.versionObject?.url!!
                            availableVersionCode =
                                godObjectResult.result?.versionObject
                                    ?.availableVersionCode!!
                            // For example, installed 12 with available 14 shows the update dialog,
                            // while available 12 goes straight to goNextPage. minVersion only
                            // matters inside the dialog.
                            if (availableVersionCode > currentVersion) {
                                showDialogUpdate()
                            } else goNextPage()
                        }

                        // Codes 2 and 3 call setGodObject again at once, unlike onError's
                        // one-second delay. Repeated such responses therefore loop back-to-back.
                        2 -> {
                            setGodObject()
                        }

                        3 -> {
                            setGodObject()
                        }

                        else -> {
                            // This branch differs from code 0 in three ways. The token is
                            // persisted before decoding, an empty token leaves modelToken null (so
                            // goNextPage sends a real user to LoginActivity), and PortBase is not
                            // written.
                            token = godObjectResult.token!!
                            godObjectResult?.result?.basePath?.let {
                                sharedPreferencesHelper.setString(
                                    "BaseUrl",
                                    it
                                )
                            }
                            ServiceHelper.SERVICE_BASE_URL_Dynamic = godObjectResult?.result?.basePath

                            Utils.setToken(this@SplashActivity, token)
                            modelToken = if (token != "")
                                Utils.decodeToken(token) as TokenModel
                            else null
                            sharedPreferencesHelper.setString(
                                "DEVICE_ID",
                                Utils.getDeviceId(this@SplashActivity)
                            )
                            godObjectResult?.result?.dateTimeNowObject?.let {
                                setTime(
                                    it
                                )
                            }
                            godObjectResult?.result?.statusList?.let {
                                setListFilterTitle(
                                    it
                                )
                            }
                            godObjectResult?.result?.baseStringList?.let {
                                setString(
                                    it
                                )
                            }
                            godObjectResult?.result?.helpStringList?.let {
                                setHelperText(
                                    it
                                )
                            }
                            godObjectResult?.result?.logoPicturePath?.let {
                                sharedPreferencesHelper.setString(
                                    "LogoUrl",
                                    it
                                )
                            }
                            godObjectResult?.result?.onlineExamBasePath?.let {
                                sharedPreferencesHelper.setString(
                                    "ExamUrl",
                                    it
                                )
                            }
                            godObjectResult?.result?.onlineExamResultBasePath?.let {
                                sharedPreferencesHelper.setString(
                                    "ExamOnlineResultUrl",
                                    it
                                )
                            }
                            godObjectResult?.result?.drawerPicturePath?.let {
                                sharedPreferencesHelper.setString(
                                    "DrawerUrl",
                                    it
                                )
                            }
                            godObjectResult?.result?.personCountPercentage?.let {
                                sharedPreferencesHelper.setInt(
                                    "PersonCountPercentage",
                                    it
                                )
                            }
                            godObjectResult?.result?.mainDiscount?.let {
                                sharedPreferencesHelper.setInt(
                                    "MainDiscount",
                                    it
                                )
                            }
                            godObjectResult?.result?.moduleActive?.let {
                                sharedPreferencesHelper.setInt(
                                    "ModuleActive",
                                    it
                                )
                            }
                            godObjectResult?.result?.bonPercentage?.let {
                                sharedPreferencesHelper.setInt(
                                    "BonPercentage",
                                    it
                                )
                            }
                            godObjectResult?.result?.chatUrl?.let {
                                sharedPreferencesHelper.setString(
                                    "ChatUrl",
                                    it
                                )
                            }
                            godObjectResult.result?.dateTimeNowObject?.hour?.let {
                                setHour(it)
                            }
                            godObjectResult.result?.renteVelPhoneNumber?.let {
                                setPhoneNumberNew(
                                    it
                                )
                            }
                            godObjectResult?.result?.packegeObjectList?.let {
                                setPackage(
                                    it
                                )
                            }
                            minVersion =
                                godObjectResult.result?.versionObject
                                    ?.minimumVersionCode!!
                            versionName =
                                godObjectResult.result?.versionObject?.versionName!!
                            description =
                                godObjectResult.result?.versionObject?.description!!
                            urlUpdate =
                                godObjectResult.result?.versionObject?.url!!
                            availableVersionCode =
                                godObjectResult.result?.versionObject
                                    ?.availableVersionCode!!
                            if (availableVersionCode > currentVersion) {
                                showDialogUpdate()
                            } else goNextPage()
                        }
                    }
                    Log.e("teeeeee", "okkkkkkkkkkkkkk")
                }

                override fun onSubscribe(d: Disposable) { disposables.add(d) }
            })
        } else {
            // With no connection, no request is made and no automatic retry is scheduled; only the
            // retry button can restart the flow.
            findViewById<ProgressBar>(R.id.progressBar)?.hide()
            findViewById<AppCompatButton>(R.id.btnTryAgainSplash)?.show()
            findViewById<AppCompatTextView>(R.id.tvSplash)?.show()
        }
    }

    /**
     * Builds the filter list with a fixed first entry (code 0, empty id, a fixed label) followed
     * by the server's items in order. For example, three server statuses are stored as four
     * entries under FILTER_PROGRAM in the "USER" store.
     */
    fun setListFilterTitle(statusList: ArrayList<GodObjectResult.StatusList>) {
        val list: ArrayList<GodObjectResult.StatusList> = ArrayList()
        list.add(GodObjectResult.StatusList())
        list[0].code = 0
        list[0].id = ""
        list[0].message = "همه درخواست ها"
        for (item in statusList) {
            list.add(item)
        }
        sharedPreferencesHelper.setObject("FILTER_PROGRAM", list)
    }

    /**
     * The same prepend-and-store step for the PublicDataResult type, written under the same key
     * but into the "Public" store that getListFilter reads.
     */
    private fun setListFilterTitleNew(statusList: ArrayList<PublicDataResult.StatusList>) {
        val list: ArrayList<PublicDataResult.StatusList> = ArrayList()
        list.add(PublicDataResult.StatusList())
        list[0].code = 0
        list[0].id = ""
        list[0].message = "همه درخواست ها"
        for (item in statusList) {
            list.add(item)
        }
        sharedPreferencesHelper2?.setObject("FILTER_PROGRAM", list)
    }

    /**
     * Sets the JVM default time zone to UTC for the whole process, then stores device time minus
     * server time in milliseconds. For example, device 1,000,500 against server 1,000,000 stores
     * 500, a positive value meaning the device clock is ahead. Date.getTime is epoch-based, so the
     * zone change does not alter the difference itself.
     */
    fun setTime(dateTimeNowObject: GodObjectResult.DateTimeNowObject) {
        TimeZone.setDefault(
            TimeZone.getTimeZone("UTC")
        )
        val currentTime: Date = Date()
        val currentDateTime: Date = Date(dateTimeNowObject.millisecond)
        val diffrent: Long = currentTime.getTime() - currentDateTime.getTime()
        sharedPreferencesHelper.setLong("DiffrentMilis", diffrent)
    }

    fun setHour(hour: Int) {
        val current = hour
        sharedPreferencesHelper.setInt("Hour", current)
    }

    /**
     * The same clock-offset calculation as setTime, for the NecessaryDataResult type, writing the
     * same DiffrentMilis key.
     */
    private fun setTimeNew(dateTimeNowObject: NecessaryDataResult.DateTimeNowObject) {
        TimeZone.setDefault(
            TimeZone.getTimeZone("UTC")
        )
        val currentTime: Date = Date()
        val currentDateTime: Date = Date(dateTimeNowObject.getMillisecond())
        val diffrent: Long = currentTime.getTime() - currentDateTime.getTime()
        sharedPreferencesHelper.setLong("DiffrentMilis", diffrent)
    }

    /**
     * Copies the items into a new list and stores it under BaseString. setStringNew writes the
     * same key for the other result type.
     */
    fun setString(strList: ArrayList<GodObjectResult.BaseStringList>) {
        val list: ArrayList<GodObjectResult.BaseStringList?> = ArrayList()
        for (item in strList) {
            list.add(item)
        }
        sharedPreferencesHelper.setObject("BaseString", list)
    }

    fun setPackage(packegeObjectList: ArrayList<GodObjectResult.PackegeObjectList>) {
        val list: ArrayList<GodObjectResult.PackegeObjectList?> = ArrayList()
        for (item in packegeObjectList) {
            list.add(item)
        }
        sharedPreferencesHelper.setObject("Packages", list)
    }

    /**
     * This writes PhoneNumber through setObject, while setPhoneNumberNew, the method setGodObject
     * uses, writes the same key through setArrayPrefs.
     */
    private fun setPhoneNumber(strList: ArrayList<String>) {
        val list: ArrayList<String?> = ArrayList()
        for (item in strList) {
            list.add(item)
        }
        sharedPreferencesHelper.setObject("PhoneNumber", list)
    }

    fun setPhoneNumberNew(strList: ArrayList<String>) {
        val list: ArrayList<String> = ArrayList()
        for (item in strList) {
            list.add(item)
        }
        sharedPreferencesHelper.setArrayPrefs("PhoneNumber", list)
    }

    private fun setStringNew(strList: ArrayList<NecessaryDataResult.BaseStringList>) {
        val list: ArrayList<NecessaryDataResult.BaseStringList?> = ArrayList()
        for (item in strList) {
            list.add(item)
        }
        sharedPreferencesHelper.setObject("BaseString", list)
    }

    /**
     * Stores help strings under HelperString. setHelperTextNew writes the same key for the
     * NecessaryDataResult type.
     */
    fun setHelperText(strList: ArrayList<GodObjectResult.HelpStringList>) {
        val list: ArrayList<GodObjectResult.HelpStringList?> = ArrayList()
        for (item in strList) {
            list.add(item)
        }
        sharedPreferencesHelper.setObject("HelperString", list)
    }

    private fun setHelperTextNew(strList: ArrayList<NecessaryDataResult.HelpStringList>) {
        val list: ArrayList<NecessaryDataResult.HelpStringList?> = ArrayList()
        for (item in strList) {
            list.add(item)
        }
        sharedPreferencesHelper.setObject("HelperString", list)
    }

    /**
     * A user that Utils.isRealUser rejects goes straight to the main page. For a real user, a
     * missing token model, or one that is not user-confirmed or not second-registered, leads to
     * LoginActivity. All three flags true opens the main page, and manager confirmation alone
     * missing opens SecondRegisterActivity.
     */
    fun goNextPage() {
        if (!Utils.isRealUser(this)) {
            goMainPage()
        } else {
            if (modelToken != null) {
                // The !! on each flag is reached only after the null check above, so it applies to
                // the flag values returned from a non-null modelToken.
                if (modelToken?.isUsrConfirm()!!) {
                    if (modelToken?.isSecondRegister()!!) {
                        if (modelToken?.isManagerConfirm()!!) {
                            goMainPage()
                        } else {
                            goCompleteLogin()
                        }
                    } else {
                        goLoginPage()
                    }
                } else {
                    goLoginPage()
                }
            } else {
                goLoginPage()
            }
        }
        // The splash screen always finishes after routing, so Back does not return to it.
        finish()
    }

    private fun goCompleteLogin() {
        startActivity(Intent(this@SplashActivity, SecondRegisterActivity::class.java))
    }

    private fun goLoginPage() {
        startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
    }

    /**
     * success and index come from the launch URI read by deepLink. With success "true" and an
     * index other than "0" or "1", MainActivity is started.
     */
    private fun goMainPage() {
        // Must run first: success and index are only filled from the launch URI here. An index of
        // "1" with success "true" is the only case that opens FirstDetailExamActivity.
        deepLink()
        if (success == "") {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        } else if (success == "false") {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        } else if (success == "true") {
            when (index) {
                "0" -> {
                    startActivity(
                        Intent(
                            this@SplashActivity,
                            MainActivity::class.java
                        )
                    )
                }

                "1" -> {
                    startActivity(
                        Intent(
                            this@SplashActivity,
                            FirstDetailExamActivity::class.java
                        )
                    )
                }

                else -> {
                    startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun showDialogUpdate() {
        alertDialog?.dismiss()
        val builder = AlertDialog.Builder(this@SplashActivity)
        dialogView = layoutInflater.inflate(R.layout.dialog_update_app_new, null)
        builder.setView(dialogView)
        alertDialog = builder.create()
        alertDialog?.setCancelable(false)
        if (currentVersion >= minVersion) {
            dialogView?.findViewById<AppCompatButton>(R.id.btnContinuationUpdate)?.visibility =
                View.VISIBLE
            dialogView?.findViewById<AppCompatButton>(R.id.btnUpdate)?.setOnClickListener {
                // The update button opens urlUpdate with an ACTION_VIEW intent and leaves this
                // activity running behind it. Coming back triggers onStart and the whole startup
                // sequence again.
                val browserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(urlUpdate))
                startActivity(browserIntent)
            }
            dialogView?.findViewById<AppCompatButton>(R.id.btnContinuationUpdate)
                ?.setOnClickListener {
                    alertDialog?.dismiss()
                    goNextPage()
                }
        } else if (minVersion > currentVersion) {
            dialogView?.findViewById<AppCompatButton>(R.id.btnContinuationUpdate)?.visibility =
                View.GONE
            dialogView?.findViewById<View>(R.id.viewUpdate)?.visibility = View.GONE
            dialogView?.findViewById<AppCompatButton>(R.id.btnUpdate)?.setOnClickListener {
                val browserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(urlUpdate))
                startActivity(browserIntent)
            }
        }
        // The message embeds the server's versionName, and the description is shown under a fixed
        // header line.
        dialogView?.findViewById<AppCompatTextView>(R.id.tvContentAlertDialogUpdate)
            ?.text = "نسخه" + versionName + "آی دبیر قابل دانلود می باشد"
        dialogView?.findViewById<AppCompatTextView>(R.id.tvContentAlertDialogUpdateDescription)
            ?.text = "امکانات جدید : \n$description"
        alertDialog?.show()
    }

    /**
     * Reads the installed versionCode of this package. It runs only on the non-intro path of
     * onStart, so any other path leaves currentVersion at its previous value.
     */
    private fun getVersionCode() {
        currentVersion = packageManager.getPackageInfo(
            packageName,
            0
        ).versionCode
    }

    /**
     * Stores a configuration subset passed in directly, through the New variants of the helpers,
     * and then runs the same version check as setGodObject. The only difference is that it
     * compares against the availableVersionCodeBase argument.
     */
    fun mainResult(
        dateTimeNowObject: NecessaryDataResult.DateTimeNowObject,
        baseStringList: ArrayList<NecessaryDataResult.BaseStringList>,
        helpStringList: ArrayList<NecessaryDataResult.HelpStringList>,
        logoPicturePath: String,
        drawerPicturePath: String,
        moduleActive: Int,
        minimumVersionCode: Int,
        versionNameBase: String,
        descriptionBase: String,
        url: String,
        availableVersionCodeBase: Int
    ) {
        sharedPreferencesHelper.setString("DEVICE_ID", Utils.getDeviceId(this@SplashActivity))
        setTimeNew(dateTimeNowObject)
        setStringNew(baseStringList)
        setHelperTextNew(helpStringList)
        sharedPreferencesHelper.setString("LogoUrl", logoPicturePath)
        sharedPreferencesHelper.setString("DrawerUrl", drawerPicturePath)
        sharedPreferencesHelper.setInt("ModuleActive", moduleActive)
        minVersion = minimumVersionCode
        versionName = versionNameBase
        description = descriptionBase
        urlUpdate = url
        availableVersionCode = availableVersionCodeBase
        if (availableVersionCodeBase > currentVersion) showDialogUpdate() else goNextPage()
    }

    /**
     * When the launch intent has a data URI, the success and index query parameters are read
     * from it; a missing one reads as empty. Without a data URI, both fields keep their empty defaults
     * and goMainPage opens MainActivity.
     */
    fun deepLink() {
        // The data URI is re-parsed from its string form before its query parameters are read.
        val intent: Intent? = intent
        val data: Uri?
        if (intent?.data != null) {
            data = intent.data
            val uriOrder: Uri = Uri.parse(data?.toString())
            uriOrder.getQueryParameter("success")

            success = uriOrder.getQueryParameter("success") ?: ""
            uriOrder.getQueryParameter("index")
            index = uriOrder.getQueryParameter("index") ?: ""
        }
    }

    private fun convertUrl(url: String) {
        val uriClimber: Uri = Uri.parse(url)
    }

    /**
     * Runs each time the activity becomes visible. It re-creates the three stores, resets the
     * per-session entries, and restarts the token and configuration flow.
     */
    override fun onStart() {
        super.onStart()
        sharedPreferencesHelper = SharedPreferencesHelper(this@SplashActivity, "USER")
        sharedPreferencesHelper1 = SharedPreferencesHelper(this@SplashActivity, "USER1")
        sharedPreferencesHelper2 = SharedPreferencesHelper(this@SplashActivity, "Public")
        // The Firebase instance token arrives asynchronously. It is stored as PLAYER_ID only while
        // the progress bar view can still be found, using a new USER1 helper that shadows the
        // field.
        val instanceID = FirebaseInstanceId.getInstance()
        instanceID.instanceId.addOnSuccessListener(
            object : OnSuccessListener<InstanceIdResult> {
                override fun onSuccess(result: InstanceIdResult) {
                    val progressBar: ProgressBar? = findViewById<ProgressBar?>(R.id.progressBar)
                    if (progressBar != null) {
                        val sharedPreferencesHelper1 =
                            SharedPreferencesHelper(this@SplashActivity, "USER1")
                        val deviceIdToken: String = result.token
                        sharedPreferencesHelper1.setString("PLAYER_ID", deviceIdToken)
                    }
                }
            })
        // LISTGRADE is emptied and the FILTER and MAP stores are cleared on every start, before
        // any configuration is fetched.
        sharedPreferencesHelper.setString("LISTGRADE", "")
        SharedPreferencesHelper(this@SplashActivity, "FILTER").clearAll(this@SplashActivity)
        SharedPreferencesHelper(this@SplashActivity, "MAP").clearAll(this@SplashActivity)
        token = Utils.getToken(this@SplashActivity)
        // When getInt returns 0 for IntroA, the intro is started instead, with no version check or
        // network call, and this activity is not finished.
        if (sharedPreferencesHelper.getInt("IntroA") == 0) {
            startActivity(Intent(
                applicationContext, IntroActivity::class.java
            ))
        } else {
            getVersionCode()
            if (token != "") {
                setGodObject()
            } else {
                loginTemp()
            }
        }
    }

    /**
     * Removing pending retries and disposing subscriptions stops callbacks from firing while
     * stopped. onStart restarts the flow when the activity returns.
     */
    override fun onStop() {
        super.onStop()
        handler.removeCallbacksAndMessages(null)
        disposables.clear()
    }

    companion object {
        var splashActivity: BaseActivity? = null
            get() = field
    }
}
