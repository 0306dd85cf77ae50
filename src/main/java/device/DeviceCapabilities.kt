/*
 * Captures the running device's manufacturer, model and SDK level from Build in current().
 */
package device

import android.os.Build

/**
 * The device model and Android version a play request reports.
 */
data class DeviceCapabilities(val manufacturer: String, val model: String, val sdk: Int) {
    companion object {
        fun current() = DeviceCapabilities(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT)
    }
}
