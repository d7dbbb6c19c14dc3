package com.calririx.rentevel.student.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentevel.studentayandesazan.app.Constants
import com.rentevel.studentayandesazan.calendar.CivilDate
import com.rentevel.studentayandesazan.calendar.DateConverter
import com.rentevel.studentayandesazan.calendar.PersianDate
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.db.DatabaseNew
import com.rentevel.studentayandesazan.db.consultant.MyConsultant
import com.rentevel.studentayandesazan.db.consultant_course.MyConsultantCourseSelection
import com.rentevel.studentayandesazan.model.TokenModel
import com.rentevel.studentayandesazan.model.body.CreateAnswerBody
import com.rentevel.studentayandesazan.model.body.CreateQuestionFromBody
import com.rentevel.studentayandesazan.model.body.ScheduleManipulateBody
import com.rentevel.studentayandesazan.model.result.BuyPackageResult
import com.rentevel.studentayandesazan.model.result.GodObjectResult
import com.rentevel.studentayandesazan.model.result.MyConsultantResult
import com.rentevel.studentayandesazan.ui.activity.BuyActivity
import com.rentevel.studentayandesazan.ui.activity.LoginActivity
import com.rentevel.studentayandesazan.util.MainDialog

import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Shared helpers of the student app: the stored token and the user it names, number and date
 * text, files, the local consultant cache and request bodies built from dialog fields.
 */
object Utils {

    interface LocationDeviceListener {
        /** Called once, with null when no position could be had. */
        fun found(task: Location?)
    }

    //region Token and user
    /*
     * The token lives in the "USER" store under TOKEN. A guest (temporary login) token is also kept
     * under TEMP_TOKEN; it is cleared when a real user logs in, and that is what tells the two
     * apart.
     */

    fun getToken(context: Context?): String {
        if (context == null) return ""
        return SharedPreferencesHelper(context, Constants.USER).getString(Constants.TOKEN) ?: ""
    }

    fun setToken(context: Context, token: String) {
        SharedPreferencesHelper(context, Constants.USER).setString(Constants.TOKEN, token)
    }

    /**
     * Stores the token of a user who logged in without the SMS step, so the guest mark goes too.
     */
    fun setTokenNew(context: Context, token: String) {
        setTempToken(context, "")
        setToken(context, token)
    }

    /**
     * Stores a guest token as the token in use; an empty token ends the guest state.
     */
    fun setTempToken(context: Context, token: String) {
        val preferences = SharedPreferencesHelper(context, Constants.USER)
        preferences.setString(Constants.TEMP_TOKEN, token)
        preferences.setString(Constants.TOKEN, token)
    }

    fun deleteToken(context: Context) {
        val preferences = SharedPreferencesHelper(context, Constants.USER)
        preferences.setString(Constants.TOKEN, "")
        preferences.setString(Constants.TEMP_TOKEN, "")
    }

    /**
     * The token handed over by the previous registration step, or the stored one when there is
     * none.
     */
    fun getTokenMan(context: Context, token: String): String {
        return if (token.isNotEmpty()) token else getToken(context)
    }

    /**
     * Reads the claims of a JWT-shaped token (header.payload.signature, the payload base64url
     * JSON). Returns null when the token has no payload part.
     */
    fun decodeToken(token: String): TokenModel? {
        val parts = token.split(".")
        if (parts.size < 2) return null
        val payload = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP), Charsets.UTF_8)
        return Gson().fromJson(payload, TokenModel::class.java)
    }

    /** The claims of the stored token, or null when none is stored. */
    fun modelToken(context: Context?): TokenModel? {
        val token = getToken(context)
        return if (token.isEmpty()) null else decodeToken(token)
    }

    /** True for a logged-in user, false for a guest or when no token is stored. */
    fun isRealUser(context: Context?): Boolean {
        if (context == null) return false
        val preferences = SharedPreferencesHelper(context, Constants.USER)
        return getToken(context).isNotEmpty() && preferences.getString(Constants.TEMP_TOKEN).isNullOrEmpty()
    }

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    // The members that check the user before opening a screen (checkUser, checkUserNew) come in
    // with those screens.
    //endregion

    //region Network and views
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context == null) return false
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    fun openKeyBoard(context: Context, editText: EditText) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun changeTintColor(imageView: ImageView, @ColorRes color: Int) {
        ImageViewCompat.setImageTintList(
            imageView,
            ColorStateList.valueOf(ContextCompat.getColor(imageView.context, color))
        )
    }

    fun getWidthScreen(activity: Activity): Int {
        return activity.resources.displayMetrics.widthPixels
    }

    /**
     * Lists the support numbers the splash stored under "PhoneNumber"; a tap opens the dialer.
     */
    fun showPhoneNumberDialog(activity: Activity) {
        val numbers = SharedPreferencesHelper(activity, Constants.USER).getArrayPrefs(Constants.Phone_Number)
        if (numbers.isEmpty()) {
            showToast(activity, "شماره تماسی ثبت نشده است")
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("تماس با پشتیبانی")
            .setItems(numbers.toTypedArray()) { _, which ->
                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[which])))
            }
            .show()
    }

    /**
     * A guide is shown when the server's help list marks `key` visible and this device has not
     * shown it yet; `pageKey` records that it has been shown, so each guide appears once.
     */
    fun conditionGuide(context: Context, key: String, pageKey: String): Boolean {
        val preferences = SharedPreferencesHelper(context, Constants.USER)
        if (preferences.getInt(pageKey) != 0) return false
        val visible = getHelpList(preferences).any { it.key == key && it.visibleHelp == true }
        if (visible) preferences.setInt(pageKey, 1)
        return visible
    }

    /** The guide text the server gave under this code, or "" when there is none. */
    fun getHelperText(context: Context, code: Int): String {
        val preferences = SharedPreferencesHelper(context, Constants.USER)
        return getHelpList(preferences).firstOrNull { it.code == code }?.description ?: ""
    }

    private fun getHelpList(preferences: SharedPreferencesHelper): List<GodObjectResult.HelpStringList> {
        val json = preferences.getString(Constants.Helper_String)
        if (json.isNullOrEmpty()) return emptyList()
        val type = object : TypeToken<ArrayList<GodObjectResult.HelpStringList?>>() {}.type
        val list: ArrayList<GodObjectResult.HelpStringList?> = Gson().fromJson(json, type)
        return list.filterNotNull()
    }

    @SuppressLint("MissingPermission")
    fun getDeviceLocation(activity: Activity?, listener: LocationDeviceListener) {
        if (activity == null) {
            listener.found(null)
            return
        }
        LocationServices.getFusedLocationProviderClient(activity).lastLocation
            .addOnCompleteListener(activity) { task ->
                listener.found(if (task.isSuccessful) task.result else null)
            }
    }
    //endregion

    //region Text and numbers
    /**
     * Groups the digits by thousands with commas, e.g. 1250000 gives "1,250,000". Takes a number
     * or its text; null gives "0".
     */
    fun formatPrice(price: Any?): String {
        val number: Number = when (price) {
            null -> 0
            is Number -> price
            else -> digitsOnly(price.toString()).toLongOrNull() ?: 0
        }
        val symbols = DecimalFormatSymbols(Locale.ENGLISH).apply { groupingSeparator = ',' }
        return DecimalFormat("###,###", symbols).format(number)
    }

    /** Keeps only the digits, Persian ones turned to Latin: "1,250,000 تومان" gives "1250000". */
    fun digitsOnly(str: String): String {
        return Regex("[^0-9]").replace(persianToEnglish(str), "")
    }

    @JvmName("digitsOnlyOf")
    fun String.digitsOnly(): String = digitsOnly(this)

    private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"
    private const val ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩"

    /** Persian and Arabic digits become Latin ones; other characters stay. */
    fun persianToEnglish(str: String?): String {
        if (str == null) return ""
        val builder = StringBuilder(str.length)
        for (c in str) {
            val persian = PERSIAN_DIGITS.indexOf(c)
            val arabic = ARABIC_DIGITS.indexOf(c)
            builder.append(
                when {
                    persian >= 0 -> '0' + persian
                    arabic >= 0 -> '0' + arabic
                    else -> c
                }
            )
        }
        return builder.toString()
    }

    /** Latin digits become Persian ones; other characters stay. */
    fun englishToPersian(str: String?): String {
        if (str == null) return ""
        val builder = StringBuilder(str.length)
        for (c in str) {
            builder.append(if (c in '0'..'9') PERSIAN_DIGITS[c - '0'] else c)
        }
        return builder.toString()
    }

    fun isEmptyString(str: String): Boolean = str.trim().isEmpty()

    /** An Iranian mobile number: 11 digits starting with 09, e.g. "09123456789". */
    fun checkValidMobile(mobile: String): Boolean = mobile.matches(Regex("^09\\d{9}$"))

    /**
     * Checks an Iranian national code: ten digits whose last is the check digit of the first nine
     * (each weighted 10 down to 2; with r the weighted sum mod 11, the check digit is r when r < 2,
     * else 11 - r). Returns "true", or the error text to show.
     */
    fun validateNationalCode(code: String): String {
        val digits = persianToEnglish(code).trim()
        if (digits.isEmpty()) return "کد ملی وارد نشده است"
        if (!digits.matches(Regex("\\d{10}"))) return "کد ملی باید 10 رقم باشد"
        var sum = 0
        for (i in 0..8) {
            sum += (digits[i] - '0') * (10 - i)
        }
        val remainder = sum % 11
        val checkDigit = digits[9] - '0'
        val valid = if (remainder < 2) checkDigit == remainder else checkDigit == 11 - remainder
        return if (valid) "true" else "کد ملی معتبر نیست"
    }

    /**
     * A filled field hides its error label; an empty one shows it and gives false.
     */
    fun validation(editText: EditText?, errorView: TextView?): Boolean {
        return if (isEmptyString(editText?.text?.toString().orEmpty())) {
            errorView?.visibility = View.VISIBLE
            false
        } else {
            errorView?.visibility = View.GONE
            true
        }
    }

    /** A byte count as text, e.g. 1572864 gives "1.5 MB"; null gives "". */
    fun getRealSizeFile(size: Long?): String {
        if (size == null) return ""
        val kb = 1024.0
        return when {
            size < kb -> "$size B"
            size < kb * kb -> String.format(Locale.ENGLISH, "%.1f KB", size / kb)
            size < kb * kb * kb -> String.format(Locale.ENGLISH, "%.1f MB", size / (kb * kb))
            else -> String.format(Locale.ENGLISH, "%.1f GB", size / (kb * kb * kb))
        }
    }

    /** The downloaded part of a file, in the same units as getRealSizeFile. */
    fun getDownloadedSize(downloaded: Long): String = getRealSizeFile(downloaded)
    //endregion

    //region Dates
    /*
     * The server's clock is the real one: the splash stores "DiffrentMilis", device time minus
     * server time, and the real time is the device time less that. Like the splash, the real time
     * is read in UTC.
     */

    /** Today's Persian date as "year/month/day" without zero padding, e.g. "1403/9/27". */
    fun today(): String {
        val date = PersianDate()
        return "${date.year}/${date.month}/${date.dayOfMonth}"
    }

    fun todayMillis(): Long = System.currentTimeMillis()

    fun getRealDate(context: Context): PersianDate {
        return DateConverter.civilToPersian(CivilDate(realCalendar(context)))
    }

    /** The real time of day as "HH:mm". */
    fun getRealTime(context: Context?): String {
        val format = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(realCalendar(context).time)
    }

    fun getRealTimeNew(context: Context): String = getRealTime(context)

    private fun realCalendar(context: Context?): Calendar {
        val difference =
            if (context == null) 0L
            else SharedPreferencesHelper(context, Constants.USER).getLong(Constants.DiffrentMili)
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.time = Date(Date().time - difference)
        return calendar
    }
    //endregion

    //region Files
    /** The folder downloads are kept in; made when missing. */
    fun getRootDirPathNew(): String {
        val dir = File(Environment.getExternalStorageDirectory(), "Rentevel")
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath
    }

    val rootDirPathNew: String
        @JvmName("rootDirPathNewValue") get() = getRootDirPathNew()

    /**
     * The file path behind a URI: a file URI's own path, or the path a content provider reports.
     */
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                ?.use { cursor ->
                    val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (column >= 0 && cursor.moveToFirst()) {
                        cursor.getString(column)?.let { return it }
                    }
                }
        }
        return uri.path ?: ""
    }
    //endregion

    //region Local consultant cache
    /*
     * The user's consultants are cached in one database row stamped with todayMillis. checkDb
     * gives 0 when nothing is cached (fetch and store), 1 when the row was stored today (show it)
     * and 2 when it is older (fetch and replace it).
     */

    fun checkDb(context: Context): Int {
        val row = localConultant(context) ?: return 0
        return if (isToday(row.start)) 1 else 2
    }

    fun checkDbCourseSelection(context: Context): Int {
        val row = localConultantCourseSelection(context) ?: return 0
        return if (isToday(row.start)) 1 else 2
    }

    fun localConultant(context: Context): MyConsultant? {
        return DatabaseNew.get(context).consultantDao().getAllC().firstOrNull()
    }

    fun localMyConultant(context: Context?): List<MyConsultantResult>? {
        if (context == null) return null
        return localConultant(context)?.myConsultant
    }

    fun localConultantCourseSelection(context: Context): MyConsultantCourseSelection? {
        return DatabaseNew.get(context).consultantCourseSelectionDao().getAllC().firstOrNull()
    }

    fun localMyConultantCourseSelection(context: Context?): List<MyConsultantResult>? {
        if (context == null) return null
        return localConultantCourseSelection(context)?.myConsultant
    }

    private fun isToday(millis: Long): Boolean {
        val stored = Calendar.getInstance()
        stored.timeInMillis = millis
        val now = Calendar.getInstance()
        return stored.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                stored.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
    //endregion

    //region Request bodies
    /**
     * One entry of a consultant's study program, from the program dialog's fields. Counts and
     * minutes may be typed in Persian digits; an empty one is sent as 0.
     */
    fun scheduleManipulateBody(
        numberOfTest: String,
        description: String,
        studyTime: String,
        sectionName: String,
        courseId: String,
        lessonName: String,
        isDeleted: Boolean,
        scheduleId: String,
        dayId: String?,
        studentId: String?,
        date: String,
        priority: Int,
        context: Context,
        teacherId: String
    ): ScheduleManipulateBody {
        val body = ScheduleManipulateBody()
        body.token = getToken(context)
        body.numberOfTest = digitsOnly(numberOfTest).toIntOrNull() ?: 0
        body.studentDescription = description
        body.studyTime = digitsOnly(studyTime).toIntOrNull() ?: 0
        body.sectionName = sectionName
        body.courseId = courseId
        body.lessonName = lessonName
        body.isDeleted = isDeleted
        body.scheduleId = scheduleId
        body.dayId = dayId
        body.studentId = studentId
        body.date = date
        body.priority = priority
        body.teacherId = teacherId
        return body
    }

    /**
     * A forum question to create, edit (id set), delete (isDeleted) or count a visit of
     * (visitedNumber 1); usefullNumber and visitedNumber are the changes to its counters.
     */
    fun fromBody(
        usefullNumber: Int,
        visitedNumber: Int,
        id: String,
        isReport: Boolean,
        isDeleted: Boolean,
        filePath: String,
        topic: String,
        title: String,
        categoryId: String,
        categoryName: String,
        context: Context
    ): CreateQuestionFromBody {
        val body = CreateQuestionFromBody()
        body.token = getToken(context)
        body.usefullNumber = usefullNumber
        body.visitedNumber = visitedNumber
        body.id = id
        body.isReport = isReport
        body.isDeleted = isDeleted
        body.filePath = filePath
        body.topic = topic
        body.title = title
        body.categoryId = categoryId
        body.categoryName = categoryName
        return body
    }

    /**
     * A forum comment to add, edit, delete or vote on; usefullNumber is the change to its votes.
     */
    fun fromBodyAnswer(
        usefullNumber: Int,
        id: String,
        comment: String,
        filePath: String,
        topicId: String,
        isDeleted: Boolean,
        context: Context
    ): CreateAnswerBody {
        val body = CreateAnswerBody()
        body.token = getToken(context)
        body.usefullNumber = usefullNumber
        body.id = id
        body.comment = comment
        body.filePath = filePath
        body.topicId = topicId
        body.isDeleted = isDeleted
        return body
    }
    //endregion

    //region Screens that need a user
    /**
     * A logged-in user goes to [cls]; a guest is shown [message] instead, with a dialog whose
     * confirm button opens the sign-in screen.
     */
    fun checkUser(cls: Class<*>, context: Context, message: String) {
        if (isRealUser(context)) {
            context.startActivity(Intent(context, cls))
        } else {
            showToast(context, message)
            MainDialog(context).showAlertMessage("ورود به حساب کاربری", message, true, object : MainDialog.MyListener {
                override fun doThis(alertDialog: AlertDialog) {
                    alertDialog.dismiss()
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
            })
        }
    }

    /**
     * Like checkUser, for a screen that belongs to a package: [type] is the package's Type in the
     * "Packages" list the splash and BuyActivity store. A package not yet bought leads to
     * BuyActivity instead of [cls]; a screen with no package in the list opens as checkUser does.
     */
    fun checkUserNew(cls: Class<*>, context: Context, message: String, type: Int) {
        if (!isRealUser(context)) {
            checkUser(cls, context, message)
            return
        }
        val json = SharedPreferencesHelper(context, Constants.USER).getString("Packages")
        val packages: List<BuyPackageResult.PackegeObjectList?> = if (json.isNullOrEmpty()) emptyList()
        else Gson().fromJson(json, object : TypeToken<ArrayList<BuyPackageResult.PackegeObjectList?>>() {}.type)
        val item = packages.firstOrNull { it?.type == type }
        if (item != null && item.isBuy != true) {
            context.startActivity(Intent(context, BuyActivity::class.java))
        } else {
            context.startActivity(Intent(context, cls))
        }
    }
    //endregion
}
