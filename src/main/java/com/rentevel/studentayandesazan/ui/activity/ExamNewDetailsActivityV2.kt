/*
 * Builds an exam page address from the stored exam base URL, the intent's ExamCode and ExamId
 * extras and the mobile number decoded from the user's token, then opens it in an external app
 * with an ACTION_VIEW intent. Two further methods set up the layout's WebView. open shows a
 * locally styled empty HTML page, and aaa loads a remote URL inside the view.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.calririx.rentevel.student.util.Utils
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.TokenModel

import kotlinx.android.synthetic.main.activity_exam_new_details_v2.*

class ExamNewDetailsActivityV2 : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_new_details_v2)

        val userJsonObject = SharedPreferencesHelper(this@ExamNewDetailsActivityV2, "USER")
        var url: String? = userJsonObject.getString("ExamUrl")
        var token = Utils.getToken(this@ExamNewDetailsActivityV2)
        var tokenModel: TokenModel = Utils.decodeToken(token) as TokenModel
        // The query text is appended to the stored base URL with no separator added, so the base
        // must already end in ? or &. A missing ExamCode extra becomes 0, so a base ending in
        // exam? with ExamCode 12 gives exam?ExamCode=12&ExamId=...
        url = "${url}ExamCode=${intent.getIntExtra("ExamCode", 0)}&ExamId=${intent.getStringExtra("ExamId")}&MobileNumber=${tokenModel.mobileNumber}"
        goToPage(url)
    }

    // Passes the parsed URI to whichever app handles ACTION_VIEW; startActivity throws
    // ActivityNotFoundException if no app does.
    private fun goToPage(url: String) {
        var browser = Intent(Intent.ACTION_VIEW)
        browser.data = Uri.parse(url)
        startActivity(browser)
    }

    fun open(url: String) {
        web.settings.allowFileAccess = false
        web.settings.javaScriptEnabled = false
        web.settings.allowContentAccess = false
        web.settings.allowFileAccessFromFileURLs = false
        web.settings.allowUniversalAccessFromFileURLs = false
        // Returning true consumes every long click, so the WebView never gets one to handle.
        web.setOnLongClickListener(View.OnLongClickListener { true })
        web.isLongClickable = false
        web.isHapticFeedbackEnabled = false
        web.settings.loadWithOverviewMode = true
        web.settings.useWideViewPort = true
        web.settings.builtInZoomControls = false
        web.settings.pluginState = WebSettings.PluginState.ON
        val htmlStringToLoad: String = ("<html><head><style>"
                + "@font-face {font-family: \"MyFont\";"
                + "src: url('file:///android_asset/fonts/iran_yekan.ttf');} "
                + "body {login_activity_background:#F9F9F9 !important; } "
                + "div,h1,h2,p,h3 { color: #FFFFFF  !important; padding: 25px 25px 25px 25px !important; "
                + "font-family:\"MyFont\" !important; line-height:35px !important; text-align: justify !important; direction: rtl !important;} "
                + "*{font-family:\"MyFont\" !important; color: #FFFFFF !important; direction: rtl !important;}"
                + "</style></head><body></body></html>")

        // The android_asset base URL lets the @font-face rule find the font under fonts/. The body
        // is empty, so only the styling is loaded.
        web.loadDataWithBaseURL("file:///android_asset/", htmlStringToLoad, "text/html", "utf-8", null);
    }

    fun aaa(url: String) {
        web.settings.javaScriptEnabled = true
        web.settings.loadWithOverviewMode = true
        web.settings.useWideViewPort = true
        web.settings.builtInZoomControls = true
        web.settings.pluginState = WebSettings.PluginState.ON
        web.webViewClient = object : WebViewClient() {
            // Loading the link in the same view and returning true keeps navigation inside the
            // WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                ref.isRefreshing = false
            }
        }
        web.loadUrl(url)
    }

}
