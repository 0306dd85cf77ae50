/*
 * Asks MediaDrm whether the device supports the DRM scheme named by the WIDEVINE UUID, which is
 * built once from its two halves.
 */
package app.device

import android.app.Activity
import android.media.MediaDrm
import java.util.UUID

object DeviceCompat {
    private val WIDEVINE = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

    /** True when the device can play the protected (Widevine) streams. */
    fun isCompatibleDevice(activity: Activity): Boolean = MediaDrm.isCryptoSchemeSupported(WIDEVINE)
}
