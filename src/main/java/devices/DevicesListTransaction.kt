/*
 * Reads this device's stored unique id and removes devices through the TV API, each wrapped as a
 * Result by PlayerTransaction.call.
 */
package devices

import app.norvator.tv.norvator.model.tvapi.Result
import app.prefs.Preferences
import playback.PlayerTransaction
import webapi.TvApi

/**
 * The account's devices: this device is the one whose pairing id is stored.
 */
class DevicesListTransaction(private val tvApi: TvApi, private val prefs: Preferences) {
    /**
     * The `!!` throws inside the call block when no id is stored.
     */
    suspend fun getCurrentDeviceId(): Result<String> = PlayerTransaction.call { prefs.getUniqueId()!! }

    suspend fun removeDevice(id: String) = PlayerTransaction.call { tvApi.removeDevice(id) }
}
