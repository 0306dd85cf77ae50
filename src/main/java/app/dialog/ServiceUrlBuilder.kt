/*
 * Takes a base URL and adds query parameters for the OS version, app version, account ID and
 * device model, taking each value from the user data provider, plus an empty inst parameter.
 */
package app.dialog

import android.net.Uri
import app.prefs.Preferences
import app.norvator.tv.norvator.model.account.UserDataProvider

class ServiceUrlBuilder(private val sharedPrefs: Preferences, private val userDataProvider: UserDataProvider) {

    /**
     * Parameters are added after any query already in baseUrl, in this fixed order.
     * appendQueryParameter encodes each value, and inst always ends up as "inst=" with nothing
     * after it.
     */
    fun buildUrl(baseUrl: String): Uri = Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter(OS_PARAM, userDataProvider.getOSVersion())
            .appendQueryParameter(APP_PARAM, userDataProvider.getApplicationVersion())
            .appendQueryParameter(CUSTOMER_ID_PARAM, userDataProvider.getUserAccountId())
            .appendQueryParameter(DEVICE_PARAM, userDataProvider.getDeviceModel())
            .appendQueryParameter(INST_PARAM, "")
            .build()

    companion object {
        private const val OS_PARAM = "OS"
        private const val APP_PARAM = "app"
        private const val CUSTOMER_ID_PARAM = "customerID"
        private const val DEVICE_PARAM = "device"
        private const val INST_PARAM = "inst"
    }
}
