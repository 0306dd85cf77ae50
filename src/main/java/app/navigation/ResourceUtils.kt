/*
 * Holds one function that takes a text limit from DeviceInfo's tablet check.
 */
package app.navigation

import android.content.Context
import device.DeviceInfo

object ResourceUtils {
    /** The longest text a details line shows: longer on tablets. */
    fun getMaxTextLength(context: Context): Int = if (DeviceInfo.isTablet(context)) 120 else 60
}
