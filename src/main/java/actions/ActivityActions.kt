/*
 * Base class whose three screen callbacks do nothing; subclasses override the ones they need and
 * can reach the activity.
 */
package actions

import android.app.Activity

/**
 * What the SMS login presenter asks of its screen: the loading state, a refused code and a refused
 * number. By default each does nothing.
 */
open class ActivityActions(protected val activity: Activity) {
    open fun showLoading(show: Boolean) {}

    open fun showError() {}

    open fun showPhoneError() {}
}
