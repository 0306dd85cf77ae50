package tv.norvator.download_to_go.exoplayer

import android.app.Notification
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadNotificationHelper
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Scheduler
import app.norvator.tv.norvator.ExApplication
import nl.streamgroup.telesat.R
import tv.norvator.download_to_go.exoplayer.model.DownloadUtils

/**
 * Keeps the app running while the engine's downloads run, under a notification with the app's icon,
 * text and intent.
 */
class NorvatorDownloadService : DownloadService(NOTIFICATION_ID, DEFAULT_FOREGROUND_NOTIFICATION_UPDATE_INTERVAL, CHANNEL_ID, R.string.app_name, 0) {
    lateinit var downloads: DownloadToGo

    override fun onCreate() {
        ExApplication.component.injectDownloadService(this)
        super.onCreate()
    }

    override fun getDownloadManager() = downloads.manager

    override fun getScheduler(): Scheduler? = null

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        val callbacks = this.downloads.callbacks
        val first = this.downloads.downloads().firstOrNull { (record, _) -> downloads.any { it.request.id == record.id } }?.first
        return DownloadNotificationHelper(this, CHANNEL_ID).buildProgressNotification(
            this, callbacks.getIconRes(), first?.let { callbacks.createContentIntent(this, it.id) },
            first?.let { callbacks.getDownloadMessage(DownloadUtils.title(it).orEmpty()) }, downloads, notMetRequirements
        )
    }

    companion object {
        private const val NOTIFICATION_ID = 7
        private const val CHANNEL_ID = "downloads"
    }
}
