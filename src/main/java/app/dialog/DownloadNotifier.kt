/*
 * Implements the download callbacks by passing them to app services: translated messages, the
 * notification icon, metadata kept in the download cache, and network checks. A tapped
 * notification reopens the app through the splash activity, with a deep link built from the
 * download ID. Metadata is saved and removed by asset ID and title, and genres are stored as JSON.
 */
package app.dialog

import account.Translator
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.di.Drawables
import app.prefs.Preferences
import app.norvator.tv.norvator.login.splash.SplashActivity
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.tvapi.Result
import com.google.gson.Gson
import downloads.DownloadCallbacks
import errors.LabelBinder
import network.NetworkReceiver
import notifications.NotificationDeepLinkHelper
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord
import tv.norvator.download_to_go.exoplayer.model.assetId
import tv.norvator.download_to_go.exoplayer.model.assetTitle

class DownloadNotifier(
    private val translator: Translator,
    private val networkReceiver: NetworkReceiver,
    private val notificationDeepLinkHelper: NotificationDeepLinkHelper,
    private val sharedPrefs: Preferences
) : DownloadCallbacks {

    /**
     * This is a getter, so the cache is fetched from the service locator on every access and not
     * kept.
     */
    private val downloadCache get() = DownloadServiceLocator.downloadCache()

    override fun createContentIntent(context: Context, downloadID: String): PendingIntent {
        val notificationIntent = Intent(context, SplashActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = notificationDeepLinkHelper.createDeepLink(downloadID)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once, and FLAG_IMMUTABLE stops other
        // apps from changing the intent.
        return PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
    }

    override fun saveDownloadMetadata(download: DownloadRecord) {
        // Genres are stored as a JSON string, or as null when the record has none.
        downloadCache.saveMetadata(download.assetId(), download.assetTitle(), download.metadata.genres?.let { Gson().toJson(it) })
    }

    override fun getErrorMessage(): String? {
        return translator.translate("sg.ui.error.something.wrong")
    }

    override fun getIconRes(): Int {
        return Drawables.icDownloadNotification
    }

    override fun removeDownload(download: DownloadRecord) {
        downloadCache.removeMetadata(download.assetId(), download.assetTitle())
    }

    override fun shouldBlockOnMobile(): Boolean {
        // Blocks only when the Wi-Fi-only preference is on and the current connection is mobile.
        // Any other connection type is allowed.
        return sharedPrefs.downloadOnWifiOnly && networkReceiver.connectionType() == ConnectionType.MOBILE
    }

    override fun <T> toErrorResult(throwable: Throwable): Result<T> {
        return LabelBinder.toErrorResult(throwable)
    }

    override fun getDownloadMessage(downloadTitle: String): String {
        return translator.translate("sg.ui.download.apns", downloadTitle)
    }

    override fun isConnected(): Boolean {
        return networkReceiver.isConnected()
    }
}
