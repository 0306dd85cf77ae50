/*
 * Declares the web page screen and, in its companion, the intent that opens it with an address.
 */
package app.norvator.tv.norvator.webpage

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

class WebPageActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_URL = "url"

        /**
         * Carries url in the intent under EXTRA_URL.
         */
        fun start(activity: Activity, url: String) {
            activity.startActivity(Intent(activity, WebPageActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
