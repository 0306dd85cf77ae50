/*
 * Decides from the asset's rating, the default level and the time the PIN was last given whether
 * playback needs the PIN.
 */
package parental

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.prefs.Preferences

/**
 * An asset rated above the profile's parental level needs the PIN, unless the PIN was given within its grace time.
 */
class ParentalPinChecker(private val prefs: Preferences) {
    /**
     * A missing rating counts as 0. For example, rating 16 over a default of 12 with the PIN given
     * 3 minutes ago is within the 5 minutes, so the PIN is not required.
     */
    suspend fun isPinRequired(asset: ShortAsset): Boolean =
        (asset.pgLevel ?: 0) > prefs.defaultPgLevel && System.currentTimeMillis() - prefs.getPinGraceTimeStamp() > GRACE_MILLIS

    /** Whether the asset may play without asking for the PIN. */
    suspend fun isAllowed(asset: ShortAsset): Boolean = !isPinRequired(asset)

    companion object {
        const val GRACE_MILLIS = 5 * 60 * 1000L
    }
}
