/*
 * Finishes the login flow for the given Activity, either with a plain RESULT_OK or with RESULT_OK
 * plus a PairHash in an Intent under "pairHashExtra". It also reports whether the device is a
 * tablet or a compatible device; progress display is left to subclasses.
 */
package app.login.sms

import android.app.Activity
import android.content.Intent
import app.device.DeviceCompat
import app.prefs.AssetLabels
import app.norvator.tv.norvator.model.login.PairHash

abstract class LoginResultActivity(private val activity: Activity) : ResourceUtils.ResultCallbacks {
    override fun finishWithResultOk() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun finishWithPairHash(pairHash: PairHash?) {
        // Progress is hidden before finishing so the indicator does not stay on while the activity
        // closes.
        setProgressVisible(false)
        val result = Intent()
        result.putExtra("pairHashExtra", pairHash)
        activity.setResult(Activity.RESULT_OK, result)
        activity.finish()
    }

    override val isTablet: Boolean
        get() = activity.resources.getBoolean(AssetLabels.isTablet)

    override val isCompatibleDevice: Boolean
        get() = DeviceCompat.isCompatibleDevice(activity)

}
