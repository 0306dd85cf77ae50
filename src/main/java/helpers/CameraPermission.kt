package helpers

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

/** True when the app may use the camera. */
fun Activity.canUseCamera(): Boolean =
    checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
