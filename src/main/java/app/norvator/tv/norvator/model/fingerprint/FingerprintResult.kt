/*
 * Describes a watermark result and the overlay the player shows; PlayerOverlay needs a non-null
 * logo and text, which FingerprintResult may lack.
 */
package app.norvator.tv.norvator.model.fingerprint

/**
 * A forensic watermark to show over the video for duration milliseconds.
 */
class FingerprintResult(val logoUrl: String?, val text: String?, val duration: Long, val position: Int, val logoWidth: Int)

/**
 * PlayerOverlay is its only subclass here, and every overlay carries its duration.
 */
sealed class FingerprintOverlayModel(val durationMillis: Long) {
    class PlayerOverlay(val logoUrl: String, val text: String, durationMillis: Long, val position: Int, val logoWidth: Int) :
        FingerprintOverlayModel(durationMillis)
}
