/*
 * Tells phone from tablet by the screen-size bucket of the current configuration.
 */
package device

import android.content.Context
import android.content.res.Configuration

object DeviceInfo {
    /**
     * The size bits are masked first, then compared, so large and extra-large screens both count
     * as tablets.
     */
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

    fun deviceType(context: Context): DeviceType = if (isTablet(context)) DeviceType.TABLET else DeviceType.PHONE
}

enum class DeviceType { PHONE, TABLET }
