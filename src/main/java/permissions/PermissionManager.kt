package permissions

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

/**
 * The Android permissions this app asks for that the user has granted.
 */
class PermissionManager(private val context: Context) {
    fun grantedPermissions(): List<String> {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        val requested = info.requestedPermissions ?: return emptyList()
        return requested.filterIndexed { i, _ -> info.requestedPermissionsFlags!![i] and PackageInfo.REQUESTED_PERMISSION_GRANTED != 0 }
    }
}
