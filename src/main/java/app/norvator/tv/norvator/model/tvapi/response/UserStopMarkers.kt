/*
 * Models where the user stopped each asset, keyed by asset id. isStreamFinished returns true only
 * when the finished flag is exactly true, so a null flag counts as not finished.
 */
package app.norvator.tv.norvator.model.tvapi.response

/**
 * Where the user stopped watching an asset: position and duration in ms; finished when the
 * server marked it so.
 */
class ShortStopMarker(val position: Long?, val duration: Long?, val finished: Boolean?) {
    /** The duration, a zero one counting as unknown. */
    val nonZeroDuration: Long? get() = duration?.takeIf { it > 0 }
}

/** The user's stop markers by asset id. */
class UserStopMarkers(val markers: Map<String, ShortStopMarker>?)

fun isStreamFinished(marker: ShortStopMarker): Boolean = marker.finished == true
