/*
 * Exposes the device profile as a read-only StateFlow over a private mutable one that starts as
 * null.
 */
package profile

import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.components.DeviceProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Holds the device's profile once it is loaded; null before. */
class ProfileController {
    private val deviceProfile = MutableStateFlow<Result<DeviceProfile>?>(null)

    fun getDeviceProfile(): StateFlow<Result<DeviceProfile>?> = deviceProfile
}
