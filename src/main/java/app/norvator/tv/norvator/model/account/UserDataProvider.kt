/*
 * Reports device and account facts for service pages: OS release and model from Build, app version
 * from the package manager, account id from preferences.
 */
package app.norvator.tv.norvator.model.account

import android.content.Context
import android.os.Build
import app.prefs.Preferences

/**
 * What the service pages are told about the user and the device.
 */
class UserDataProvider(private val context: Context, private val preferences: Preferences) {
    fun getOSVersion(): String = Build.VERSION.RELEASE

    /**
     * A null versionName becomes an empty string, as does a missing account id below.
     */
    fun getApplicationVersion(): String = context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()

    fun getUserAccountId(): String = preferences.getUniqueId().orEmpty()

    fun getDeviceModel(): String = Build.MODEL
}
