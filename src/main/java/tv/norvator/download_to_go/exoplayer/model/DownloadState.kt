/*
 * The set of states the engine maps each media3 download state onto.
 */
package tv.norvator.download_to_go.exoplayer.model

/**
 * Where a download stands. PAUSED is stopped by the user; EXPIRED is downloaded but its offline licence
 * date has passed.
 */
enum class DownloadState {
    QUEUED, DOWNLOADING, PAUSED, STOPPED, COMPLETED, FAILED, EXPIRED
}
