/*
 * Holds an asset id, a reason kind and an optional message for display.
 */
package tv.norvator.download_to_go.exoplayer.model

/**
 * What the engine tells the screens about a download it could not start or finish.
 */
class DownloadNotification(val assetId: String, val kind: Kind, val message: String?) {
    enum class Kind { BLOCKED_ON_MOBILE, NOT_CONNECTED, STORAGE_FULL, FAILED }
}
