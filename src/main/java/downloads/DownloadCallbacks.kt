/*
 * An interface with no state and no default bodies, so an implementation must supply every member;
 * toErrorResult is generic, so one implementation serves results of any type.
 */
package downloads

import android.app.PendingIntent
import android.content.Context
import app.norvator.tv.norvator.model.tvapi.Result
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord

/**
 * What the download engine asks of the app: its texts, icon and notification intent, where to keep a
 * download's metadata, and whether the network lets it download.
 */
interface DownloadCallbacks {
    fun createContentIntent(context: Context, downloadID: String): PendingIntent

    fun saveDownloadMetadata(download: DownloadRecord)

    /**
     * Nullable, so an implementation may have no error text.
     */
    fun getErrorMessage(): String?

    fun getIconRes(): Int

    fun removeDownload(download: DownloadRecord)

    fun shouldBlockOnMobile(): Boolean

    fun <T> toErrorResult(throwable: Throwable): Result<T>

    fun getDownloadMessage(downloadTitle: String): String

    fun isConnected(): Boolean
}
