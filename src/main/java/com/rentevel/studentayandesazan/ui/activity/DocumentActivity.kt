/*
 * Shows a document whose address arrives in the "filePathTeacher" extra by loading it through
 * Google Drive's embedded viewer in a WebView with JavaScript enabled. The WebViewClient loads
 * followed links inside the WebView and hides the progress bar whenever a page finishes.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.rentevel.studentayandesazan.R

import kotlinx.android.synthetic.main.activity_document.*

class DocumentActivity : BaseActivity.MotherActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document)


        val path: String? = intent.getStringExtra("filePathTeacher")

        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true


        // The document is rendered through the Google Drive viewer
        webView.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(path))


        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && view != null) {
                    view.loadUrl(url)
                }
                return false
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The safe call tolerates a missing progress bar; it is hidden after every
                // finished page, including followed links.
                progressBar?.visibility = View.GONE
            }

        }
    }
}
