/*
 * Routes connectivity loss into ErrorHandler through an injected NetworkReceiver: one callback
 * field is added when the base class asks to register and removed when it asks to unregister.
 */
package app.norvator.tv.norvator.stats.errors

import app.norvator.tv.norvator.ExApplication
import network.NetworkReceiver
import app.norvator.tv.norvator.model.common.BackoffOSDData

import kotlinx.coroutines.CoroutineScope

import gh.FullStorageEvent

import kotlinx.coroutines.flow.Flow

import account.Translator

class ErrorHandlerImpApi19(
    application: ExApplication,
    backoffEvent: Flow<BackoffOSDData>,
    scope: CoroutineScope,
    translator: Translator,
    fullStorageEvent: FullStorageEvent,
    private val networkReceiver: NetworkReceiver
) : ErrorHandler(application, backoffEvent, scope, translator, fullStorageEvent) {

    // Connectivity changes come from the broadcast-based NetworkReceiver; only a loss of connection is handled.
    private val callback = NetworkReceiver.Callback { connected -> if (!connected) onNetworkLost() }

    /**
     * Passes the stored callback instance rather than a new lambda, so the later removal can find
     * the same object.
     */
    override fun registerCallback() = networkReceiver.addCallback(callback)

    /**
     * Removes the instance that registerCallback added.
     */
    override fun unregisterCallback() = networkReceiver.removeCallback(callback)

}
