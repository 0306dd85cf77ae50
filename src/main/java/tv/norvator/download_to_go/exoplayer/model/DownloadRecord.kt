/*
 * The engine builds records from media3 state. Metadata travels as JSON in each download request,
 * and the getters mirror properties for Java.
 */
package tv.norvator.download_to_go.exoplayer.model

/**
 * One download as the app sees it: its id (the asset id), its state and what was saved with it.
 */
data class DownloadRecord(val id: String, val state: DownloadState, val metadata: DownloadMetadata) {
    fun downloadId() = id

    fun state() = state

    fun metadata() = metadata
}

/**
 * What a download request carries and keeps: the asset, its titles and genres, and the end of its
 * offline licence (ms since the epoch).
 */
data class DownloadMetadata(
    val assetId: String,
    val title: String?,
    val parentTitle: String?,
    val type: String?,
    val genres: List<String>?,
    val licenceExpiry: Long = 0
) {
    fun assetId() = assetId
}

/**
 * The engine uses the asset id as the record id, so both match.
 */
fun DownloadRecord.assetId() = metadata.assetId

fun DownloadRecord.assetTitle() = metadata.title
