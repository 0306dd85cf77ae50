/*
 * Runs as a media3 foreground DownloadService over the engine's manager, using notification 7 on
 * the downloads channel named after the app. It has no scheduler. Its notification follows the
 * first engine download among those the service reports.
 */
package tv.norvator.download_to_go.exoplayer

import android.app.Notification
import androidx.core.app.NotificationCompat
import androidx.media3.exoplayer.offline.Download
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
        // Injection must come before super.onCreate, which asks getDownloadManager for the manager
        // and so reads downloads.
        ExApplication.component.injectDownloadService(this)
        super.onCreate()
    }

    override fun getDownloadManager() = downloads.manager

    override fun getScheduler(): Scheduler? = null

    override fun getForegroundNotification(downloads: MutableList<Download>, notMetRequirements: Int): Notification {
        val callbacks = this.downloads.callbacks
        val builder = NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(callbacks.getIconRes()).setOngoing(true)
        // The downloads parameter shadows the field, hence this.downloads; with no matching
        // download the notification shows only its icon.
        val (record, percent) = this.downloads.downloads().firstOrNull { (record, _) -> downloads.any { it.request.id == record.id } }
            ?: return builder.build()
        return builder.setContentTitle(callbacks.getDownloadMessage(DownloadUtils.title(record).orEmpty()))
            .setContentIntent(callbacks.createContentIntent(this, record.id)).setProgress(100, percent, false).build()
    }

    companion object {
        private const val NOTIFICATION_ID = 7
        private const val CHANNEL_ID = "downloads"
    }
}
