package device

import android.content.Context

enum class DeviceType { PHONE, TABLET }

/** The kind of device, from its smallest screen width: 600 dp and more is a tablet. */
object DeviceInfo {
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    fun deviceType(context: Context): DeviceType = if (isTablet(context)) DeviceType.TABLET else DeviceType.PHONE
}
