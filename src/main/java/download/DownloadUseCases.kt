/*
 * Wraps the DownloadToGo engine in one small use case per action: start, list, pause, resume,
 * remove and renew. Each class holds only the engine, plus the preferences for listing, and
 * forwards to it, so all state lives in the engine. The three fetch calls read the same
 * downloads() list of record and progress pairs and differ only in how they wrap each record.
 */
package download

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.prefs.Preferences
import tv.norvator.download_to_go.exoplayer.DownloadToGo
import tv.norvator.download_to_go.exoplayer.model.DownloadEntry
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadMetadata
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord

// The details page's download calls, on the download engine.

class DownloadStreamUseCase(private val downloads: DownloadToGo) {
    /**
     * The engine downloads the one stream the server serves for an asset, so the quality picks
     * nothing yet. A refused download is told through the engine's notifications.
     */
    suspend fun download(request: DownloadMetadata, quality: Int, onDone: () -> Unit) {
        downloads.download(request)
        // onDone runs only after download returns; if the engine throws, onDone is skipped.
        onDone()
    }
}

class FetchDownloadsUseCase(private val downloads: DownloadToGo, private val sharedPrefs: Preferences) {
    /** Downloads are offered while there are download qualities to pick from, as the settings read them. */
    fun isEnabled(): Boolean = sharedPrefs.d2gBitrates.isNotEmpty()

    /**
     * Each pair is split into record and percent, and the percent sits in the entry beside the
     * record's item.
     */
    suspend fun fetchEntries(): List<DownloadEntry> = downloads.downloads().map { (record, percent) -> DownloadEntry(DownloadItem(record), percent) }

    suspend fun fetchItems(): List<DownloadItem> = downloads.downloads().map { DownloadItem(it.first) }

    /**
     * Always a SuccessResult; a failure inside downloads() is thrown to the caller, not wrapped.
     */
    suspend fun fetchResult(): Result<List<DownloadRecord>> = SuccessResult(downloads.downloads().map { it.first })
}

class PauseDownloadUseCase(private val downloads: DownloadToGo) {
    fun pause(downloadId: String) = downloads.pause(downloadId)
}

class RemoveDownloadUseCase(private val downloads: DownloadToGo) {
    suspend fun remove(downloadId: String) = downloads.remove(downloadId)
}

class RenewLicenseUseCase(private val downloads: DownloadToGo) {
    suspend fun renew(download: DownloadRecord) = downloads.renew(download)
}

class ResumeDownloadUseCase(private val downloads: DownloadToGo) {
    fun resume(downloadId: String) = downloads.resume(downloadId)
}
