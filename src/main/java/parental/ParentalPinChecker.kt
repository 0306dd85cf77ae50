package parental

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.prefs.Preferences

/**
 * Whether an asset may play without the parental PIN: its age rating is within the user's level,
 * or the PIN was entered in the last grace period.
 */
class ParentalPinChecker(private val sharedPrefs: Preferences) {
    suspend fun isAllowed(asset: ShortAsset): Boolean = ((asset as? ShortVod)?.pgLevel ?: 0) <= sharedPrefs.defaultPgLevel ||
        System.currentTimeMillis() - sharedPrefs.getPinGraceTimeStamp() < GRACE_MILLIS

    private companion object {
        const val GRACE_MILLIS = 15 * 60 * 1000L
    }
}
