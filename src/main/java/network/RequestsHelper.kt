/*
 * Reads the two values requests identify the device and session by: the secure ANDROID_ID setting
 * and the stored unique id, each an empty string when absent.
 */
package network

import android.content.Context
import android.provider.Settings
import app.prefs.Preferences

/**
 * The device's serial and the session token that requests carry; the session is the stored
 * pairing's unique id.
 */
class RequestsHelper(private val context: Context, private val preferences: Preferences) {
    fun serialNumber(): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()

    fun sessionToken(): String = preferences.getUniqueId().orEmpty()
}
