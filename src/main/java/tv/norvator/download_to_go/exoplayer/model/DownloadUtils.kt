/*
 * title joins the parent title and the title with ' - ', skipping nulls: 'Show - Pilot', or null
 * when both are missing.
 */
package tv.norvator.download_to_go.exoplayer.model

/** The texts and tracking values of a download. */
object DownloadUtils {
    fun title(record: DownloadRecord): String? =
        listOfNotNull(record.metadata.parentTitle, record.metadata.title).joinToString(" - ").ifEmpty { null }

    fun trackingId(record: DownloadRecord): String? = record.metadata.assetId

    fun trackingType(record: DownloadRecord): String? = record.metadata.type
}
