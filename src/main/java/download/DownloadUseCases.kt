package download

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import offline.DownloadRequest
import tv.norvator.download_to_go.exoplayer.model.DownloadEntry
import tv.norvator.download_to_go.exoplayer.model.DownloadItem
import tv.norvator.download_to_go.exoplayer.model.DownloadRecord

// Smallest forms for the download engine, which the downloads issue brings: without it nothing is
// downloaded and there are no downloads.

class DownloadStreamUseCase {
    fun download(request: DownloadRequest, quality: Int, onDone: () -> Unit) = onDone()
}

class FetchDownloadsUseCase {
    fun isEnabled(): Boolean = false

    suspend fun fetchEntries(): List<DownloadEntry> = emptyList()

    suspend fun fetchItems(): List<DownloadItem> = emptyList()

    suspend fun fetchResult(): Result<List<DownloadRecord>> = SuccessResult(emptyList())
}

class PauseDownloadUseCase {
    fun pause(downloadId: String) = Unit
}

class RemoveDownloadUseCase {
    suspend fun remove(downloadId: String) = Unit
}

class RenewLicenseUseCase {
    suspend fun renew(download: DownloadRecord) = Unit
}

class ResumeDownloadUseCase {
    fun resume(downloadId: String) = Unit
}
