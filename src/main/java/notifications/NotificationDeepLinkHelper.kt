package notifications

import android.net.Uri

/** Makes the links that a notification opens the app with, in the app's own scheme. */
class NotificationDeepLinkHelper(private val scheme: String) {
    fun createDeepLink(downloadId: String): Uri = Uri.parse("$scheme://download/$downloadId")
}
