package tv.norvator.download_to_go.exoplayer.model

// Smallest forms of the download engine's models, which the downloads issue brings.

enum class DownloadState { QUEUED, DOWNLOADING, PAUSED, STOPPED, FAILED, EXPIRED, COMPLETED }

interface DownloadMetadata {
    fun assetId(): String
}

interface DownloadRecord {
    fun state(): DownloadState
    fun downloadId(): String
    fun metadata(): DownloadMetadata
}

interface DownloadItem {
    fun download(): DownloadRecord
}

interface DownloadEntry {
    fun item(): DownloadItem
    fun percentDownloaded(): Int
}

interface DownloadNotification
