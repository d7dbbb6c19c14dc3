/*
 * Opens the page named by the "urlReport" intent extra in a WebView, with JavaScript, a wide
 * viewport, overview mode and zoom controls turned on.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle

import com.rentevel.studentayandesazan.R

import kotlinx.android.synthetic.main.activity_report_program.*

class ReportProgramActivity : BaseActivity.MotherActivity() {
    // Suppresses the lint warning raised by enabling JavaScript below.
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_program)
        // When the extra is missing this is null, and nothing is loaded.
        val urlReport=intent.getStringExtra("urlReport")
        webViewReport.settings.javaScriptEnabled = true
        webViewReport.settings.loadWithOverviewMode = true
        webViewReport.settings.useWideViewPort = true
        webViewReport.settings.setSupportZoom(true)
        webViewReport.settings.builtInZoomControls = true
        webViewReport.settings.displayZoomControls = true
        urlReport?.let { webViewReport.loadUrl(it) }
    }
}
