/*
 * Wraps one DownloadRecord; download() returns that same record.
 */
package tv.norvator.download_to_go.exoplayer.model

/** A download in the app's download list. */
data class DownloadItem(val record: DownloadRecord) {
    fun download() = record
}
