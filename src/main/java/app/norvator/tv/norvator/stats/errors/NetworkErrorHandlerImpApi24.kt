/*
 * On Android N and later, opens the no-connection screen when the default network is lost, using a
 * callback registered with the ConnectivityManager on resume and unregistered on pause.
 */
package app.norvator.tv.norvator.stats.errors

import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.annotation.RequiresApi
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.BackoffOSDData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import account.Translator

@RequiresApi(Build.VERSION_CODES.N)
class NetworkErrorHandlerImpApi24(
        application: ExApplication,
        backoffEvent: Flow<BackoffOSDData>,
        scope: CoroutineScope,
        translator: Translator,
        private val connectivityManager: ConnectivityManager
) : NetworkErrorHandler(application, backoffEvent, scope, translator) {

    /**
     * Lazy, so a single callback object is created and the same instance goes to both register and
     * unregister.
     */
    private val networkCallback by lazy {
        object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                showNoConnection()
            }
        }
    }

    override fun registerCallback() {
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        // onLost only fires when a network goes away, so being offline already at registration is
        // caught by checking for no active network.
        if (connectivityManager.activeNetwork == null) {
            showNoConnection()
        }
    }

    override fun unregisterCallback() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
