package account

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * The permission playing needs: the network.
 */
class PermissionManager(private val context: Context) {
    fun hasPermission() = context.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
}
