/*
 * Top-level Kotlin extension helpers used across screens: showing, hiding, enabling and disabling
 * views, hiding the keyboard, toasts, starting intents, Glide image loading, dp and pixel
 * conversion, dialogs built from a layout, input checks, and formatting of prices and Jalali
 * dates. The nullable-receiver helpers skip their work when the receiver is null. Each function
 * stands alone, and none keeps state between calls.
 */
package com.rentevel.studentayandesazan.core

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import ir.huri.jcal.JalaliCalendar

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

fun Activity.hideKeyboard() {
    val inm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the focused view's window token, or the token of a throwaway View when nothing has
    // focus.
    inm.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
}


fun postDelayed(milliSecond: Long = 0, function: () -> Unit) {
    // Handler() binds to the calling thread's Looper, so the function runs on that thread, and the
    // caller must be on a thread with a Looper.
    Handler().postDelayed({
        function()
    }, milliSecond)
}

fun View?.hide() {
    this?.visibility = View.GONE
}

fun View?.show() {
    this?.visibility = View.VISIBLE
}

fun View?.lock() {
    this?.isEnabled = false
}
fun View?.unlock() {
    this?.isEnabled = true
}

fun Context?.startUrl(url: String) {
    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    this?.startActivity(browserIntent)
}

fun ImageView.load(uri: Uri?) {
    if (uri != null) {
        Glide.with(this).load(uri).into(this)
    }
}

fun ImageView.load(url: String?) {
    if (url != null) {
        Glide.with(this).load(url).into(this)
    }
}
fun ImageView.loadCustomImage(url: String?,width:Int) {
    if (url != null) {
        // The width goes in a query parameter, so url "a.jpg" with 300 loads "a.jpg?width=300".
        Glide.with(this).load("$url?width=${width}").into(this)
    }
}
fun Float.toDp(context: Context):Int {
    // The factor is densityDpi divided by 160; at 480 dpi it is 3, so 30f becomes
    // 10.
    return (this / (context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).toInt()
}

/**
 * Unrounded inverse of toDp: at 480 dpi, 10f becomes 30f.
 */
fun Float.toPx(context: Context) = this * (context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())

fun Context?.toast(text: String?) {
    this?.let {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }
}
fun Context?.longToast(text: String) {
    this?.let {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }
}
fun Fragment.toast(text: String) {
    context?.let {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
fun Fragment.longToast(text: String) {
    context?.let {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}

fun Context?.isAvailableNetwork(): Boolean {
    // A null context reports no network.
    this?.let {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        // activeNetworkInfo is null when there is no default network, which gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected

    } ?: return false
}

fun Context?.startActivity(cls:Class<*>) {
    this?.let {
        startActivity(Intent(this,cls))
    }
}


@SuppressLint("HardwareIds")
fun Context.getDeviceId(): String {
    return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
}

/**
 * An optional 0, then 9, then nine digits, so both "09123456789" and "9123456789" match.
 */
fun String.isMobileNumber() =
    this.matches(Regex("^0?9\\d{9}$"))

/**
 * Only ASCII digits match, and an empty string gives false.
 */
fun String.isDigit() =
    this.matches(Regex("\\d+"))


fun Context.dialog(
    id: Int,
    init: (View.() -> Unit)
): AlertDialog {
    // With a null parent, the layout_ attributes on the layout's root are ignored.
    val view = LayoutInflater.from(this).inflate(id, null, false)
    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
    builder.setView(view)
    val dialog = builder.create()
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    // init runs on the inflated view before the dialog is returned, and the caller still has to
    // call show().
    init(view)
    return dialog
}

fun getPersianMonth():Array<String>{
    return arrayOf(
        "فروردین", "اردیبهشت", "خرداد",
        "تیر", "مرداد", "شهریور", "مهر", "آبان",
        "آذر", "دی", "بهمن", "اسفند"
    )
}

/**
 * toInt throws NumberFormatException for non-integer text or values outside Int range, and
 * "1234567" formats as "1,234,567".
 */
fun String.toPriceFormat() :String{
    val sym = DecimalFormatSymbols().apply {
        groupingSeparator = ','
    }
    return DecimalFormat("###,###", sym).format(this.toInt())
}
fun String.getTimeStampFromPersianDateString():Long{
    // Expects Jalali year/month/day with numeric parts; fewer than three parts throw
    // IndexOutOfBoundsException.
    val sp = this.split("/")
    val year = sp[0].toInt()
    val month = sp[1].toInt()
    val day = sp[2].toInt()

    return JalaliCalendar(year, month, day).toGregorian().timeInMillis

}
fun String.getTimeStampFromPersianDateStringV2():Int{
    val sp = this.split("/")
    val year = sp[0].toInt()
    val month = sp[1].toInt()
    val day = sp[2].toInt()

    // Same parse as above, in whole seconds narrowed to Int, so seconds beyond Int.MAX_VALUE wrap.
    return (JalaliCalendar(year, month, day).toGregorian().timeInMillis / 1000).toInt()


}
