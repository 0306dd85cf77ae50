/*
 * Checks and requests Android permissions, and tells whether downloads are allowed from the
 * sign-in and demo flags in Preferences. The notification request goes out on Android 13 and
 * later, and earlier versions skip it. grantedPermissions reads the package's requested
 * permissions with their grant flags and keeps those marked granted.
 */
package account

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import app.prefs.Preferences

/** Asks for the permissions the app's jobs need and tells which jobs are allowed: playing needs the network. */
class PermissionManager(private val context: Context, private val sharedPrefs: Preferences) {
    /**
     * Checks INTERNET alone, a normal permission that the system grants at install when the
     * manifest declares it.
     */
    fun hasPermission() = context.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED

    fun requestNotificationPermission(activity: Activity) {
        // Uses request code 0, and the answer arrives in the activity's permission result
        // callback; below TIRAMISU nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
    }

    /** The permissions this app asks for that the user has granted. */
    fun grantedPermissions(): List<String> {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        // A package that requests no permissions yields an empty list.
        val requested = info.requestedPermissions ?: return emptyList()
        // The flags array runs parallel to the requested array, so index i's flag tells whether
        // permission i is granted.
        return requested.filterIndexed { i, _ -> info.requestedPermissionsFlags!![i] and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0 }
    }

    /** Downloads need a signed-in, non-demo user. */
    fun canDownload(): Boolean = sharedPrefs.isLoggedIn() && !sharedPrefs.isDemoUser
}
