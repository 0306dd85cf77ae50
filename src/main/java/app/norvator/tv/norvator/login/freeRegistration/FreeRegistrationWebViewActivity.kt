/*
 * Shows the free registration page in a WebView and hands the credentials it produces back to the
 * caller. onCreate inflates the layout, sets the translated title and toolbar, then builds the
 * WebView with a JavaScript bridge named Android and loads the URL taken from the launching
 * intent. Page scripts call postMessage with a JSON object holding id and secret, which becomes an
 * OK result before the screen closes. They also call statistics to report engagement events.
 * Leaving through back or the toolbar up arrow reports the page as closed without setting a
 * result.
 */
package app.norvator.tv.norvator.login.freeRegistration

import analytics.AnalyticsParamsProvider
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.norvator.tv.norvator.ExApplication
import base.BaseActivity
import nl.streamgroup.telesat.R
import org.json.JSONObject
import app.di.ViewIds
import webview.WebViewFactory

class FreeRegistrationWebViewActivity : BaseActivity(), AnalyticsParamsProvider {
    private lateinit var toolbar: Toolbar

    override val screenName: String
        get() = "free_registration_web_page"

    override val analyticsParams: Map<String, String>
        get() = super<AnalyticsParamsProvider>.analyticsParams

    /**
     * Puts id and secret into the result intent under the key names the page used, then finishes,
     * so the caller receives them with RESULT_OK.
     */
    private fun returnResult(id: String, secret: String) {
        val intent = Intent()
        intent.putExtra("id", id)
        intent.putExtra("secret", secret)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.visibility = View.VISIBLE
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        toolbar.setNavigationIcon(R.drawable.ic_action_back_white)
        // supportActionBar is read only after the toolbar is installed here, so the settings below
        // apply to this toolbar; home-as-up makes the icon send android.R.id.home, which
        // onOptionsItemSelected handles.
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
            it.elevation = 0f
        }
    }

    private fun setupWebView() {
        val url = intent.getStringExtra("freeRegistrationUrl")
        val progressBar = findViewById<ContentLoadingProgressBar>(R.id.progressBar)
        val bridgedJsWebView = WebViewFactory.create(this, progressBar).withJsBridge()
        // Index 0 places the WebView first among the container's children, so any other views in
        // that container are drawn on top of it.
        findViewById<FrameLayout>(ViewIds.webViewContainer).addView(bridgedJsWebView, 0)

        // Without a URL the WebView stays attached but blank, and the problem is only logged.
        if (url == null) {
            Log.e(TAG, "freeRegistrationUrl is null")
        } else {
            bridgedJsWebView.loadUrl(url)
        }
    }

    private fun initTitleAndToolbar(title: String?) {
        if (title != null) {
            setTitle(title)
        }
        setupToolbar()
    }

    private fun WebView.withJsBridge(): WebView {
        // Page JavaScript reaches JsBridge as the global object Android, and only its methods
        // marked with @JavascriptInterface are callable from the page.
        addJavascriptInterface(JsBridge(), "Android")
        return this
    }

    override fun onBackPressed() {
        ExApplication.dataProvider().engagement().freeRegistrationClosed()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_free_registration_webview)
        initTitleAndToolbar(translator().translate("sg.ui.freereg.title"))
        setupWebView()
        ExApplication.dataProvider().engagement().freeRegistrationOpened()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            ExApplication.dataProvider().engagement().freeRegistrationClosed()
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    inner class JsBridge {
        @JavascriptInterface
        fun postMessage(json: String?) {
            // A null or empty message is ignored; otherwise a malformed JSON string or a missing
            // id or secret key makes org.json throw JSONException.
            if (json.isNullOrEmpty()) {
                return
            }

            val jsonObject = JSONObject(json)
            val id = jsonObject.getString("id")
            val secret = jsonObject.getString("secret")

            returnResult(id, secret)
        }

        @JavascriptInterface
        fun statistics(json: String?) {
            if (json.isNullOrEmpty()) {
                return
            }

            val jsonObject = JSONObject(json)

            // Messages without an event key are dropped, and event names not listed below match no
            // branch, so no engagement call is made.
            if (!jsonObject.has("event")) {
                return
            }

            when (jsonObject.getString("event")) {
                "registration_free_webview_confirm" -> {
                    ExApplication.dataProvider().engagement().freeRegistrationConfirmed()
                }

                "registration_free_webview_mail_send" -> {
                    ExApplication.dataProvider().engagement().freeRegistrationMailSent()
                }

                "registration_free_webview_error" -> {
                    // extradata is optional: {"event":"registration_free_webview_error"} with no
                    // extradata key reaches freeRegistrationError as null.
                    val extraData =
                        if (jsonObject.has("extradata")) jsonObject.getString("extradata")
                        else null
                    ExApplication.dataProvider().engagement().freeRegistrationError(extraData)
                }
            }
        }
    }

    companion object {
        private const val TAG = "FreeRegActivity"
    }
}
