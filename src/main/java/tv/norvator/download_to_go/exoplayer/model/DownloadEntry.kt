/*
 * Pairs a DownloadItem with its percentage done, behind Java-style getters.
 */
package tv.norvator.download_to_go.exoplayer.model

/** A download with how much of it is done. */
class DownloadEntry(private val item: DownloadItem, private val percent: Int) {
    fun item() = item

    fun percentDownloaded() = percent
}
