/*
 * Base class of open callbacks for the login screen; by default only onCancel acts, by finishing
 * the activity passed in.
 */
package actions

import android.app.Activity
import app.norvator.tv.norvator.model.login.PairHash

/**
 * What the login presenter asks of its screen: a login started over, a cancel, a pairing handed
 * over and the loading state. By default a cancel closes the screen and the rest does nothing.
 */
open class LoginActions(private val activity: Activity) {
    open fun onRestartLogin() {}

    open fun onCancel() = activity.finish()

    open fun onPairHash(pairHash: PairHash) {}

    open fun onLoadingChanged(show: Boolean) {}
}
