/*
 * Checks that FreeRegistrationWebViewActivity loads the URL given in freeRegistrationUrl into its
 * WebView and turns a JSON message from the page into its result. The bridge's postMessage is
 * called straight from Kotlin, the same entry point the page would reach, so each case runs
 * without any page script.
 */
package app.norvator.tv.norvator.login.freeRegistration

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.FrameLayout
import app.di.ViewIds
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FreeRegistrationWebViewActivityTest {
    private val url = "http://127.0.0.1/freeregistration"
    /**
     * Built in a field initializer, so JUnit's fresh instance for each test gives each test its
     * own activity.
     */
    private val activity = Robolectric.buildActivity(
        FreeRegistrationWebViewActivity::class.java, Intent().putExtra("freeRegistrationUrl", url)
    ).setup().get()

    @Test
    fun thePagePostingIdAndSecretReturnsThem() {
        // The WebView is read as the container's first child, so the activity must add it at index
        // 0.
        val webView = activity.findViewById<FrameLayout>(ViewIds.webViewContainer).getChildAt(0) as WebView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // A message with both id and secret finishes with RESULT_OK and returns each as a string
        // extra under the same name.
        activity.JsBridge().postMessage("""{"id":"42","secret":"pair-secret-42"}""")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("42", shadowOf(activity).resultIntent.getStringExtra("id"))
        assertEquals("pair-secret-42", shadowOf(activity).resultIntent.getStringExtra("secret"))
    }

    @Test
    fun aMessageWithoutSecretIsRefused() {
        // Without secret, postMessage throws JSONException and sets no result, so the code stays
        // at the Activity default RESULT_CANCELED and the screen keeps running.
        assertThrows(JSONException::class.java) { activity.JsBridge().postMessage("""{"id":"42"}""") }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertFalse(activity.isFinishing)
    }
}
