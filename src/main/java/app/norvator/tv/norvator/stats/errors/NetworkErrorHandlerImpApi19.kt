/*
 * Opens the no-connection screen whenever the network receiver reports a disconnected state,
 * listening only between resume and pause.
 */
package app.norvator.tv.norvator.stats.errors

import app.norvator.tv.norvator.ExApplication
import network.NetworkReceiver
import app.norvator.tv.norvator.model.common.BackoffOSDData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import account.Translator

class NetworkErrorHandlerImpApi19(
    application: ExApplication,
    backoffEvent: Flow<BackoffOSDData>,
    scope: CoroutineScope,
    translator: Translator,
    private val networkReceiver: NetworkReceiver
) : NetworkErrorHandler(application, backoffEvent, scope, translator) {
    /**
     * One listener instance is kept, so the object added on resume is the same one removed on
     * pause.
     */
    private val callback = NetworkReceiver.NetworkStateListener { handleNetworkState(it) }

    private fun handleNetworkState(isConnected: Boolean) {
        // Reports of a restored connection are ignored.
        if (!isConnected) {
            showNoConnection()
        }
    }

    override fun registerCallback() {
        networkReceiver.addListener(callback)
    }

    override fun unregisterCallback() {
        networkReceiver.removeListener(callback)
    }
}
