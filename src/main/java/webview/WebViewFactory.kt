/*
 * Builds a WebView for an activity with JavaScript on and a client that links the given progress
 * bar to page loads.
 */
package webview

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.widget.ContentLoadingProgressBar

object WebViewFactory {
    /** A web view with JavaScript on; the progress bar shows while a page loads. */
    @SuppressLint("SetJavaScriptEnabled")
    fun create(activity: Activity, progressBar: ContentLoadingProgressBar): WebView = WebView(activity).apply {
        settings.javaScriptEnabled = true
        // Setting a client means URLs this view navigates to are loaded inside it rather than
        // handed to another app.
        webViewClient = object : WebViewClient() {
            // ContentLoadingProgressBar delays showing and keeps itself visible for a short
            // minimum, so a fast load may never flash the bar.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) = progressBar.show()

            override fun onPageFinished(view: WebView, url: String?) = progressBar.hide()
        }
    }
}
