/*
 * Reports connectivity two ways: as a receiver it passes each broadcast's no-connectivity extra to
 * its listeners, and with a ConnectivityManager it registers a default-network callback for each
 * Callback and answers type queries. Without a manager, register does nothing, isConnected is
 * false and connectionType is NONE.
 */
package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.norvator.tv.norvator.model.common.ConnectionType
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hears the system's connectivity broadcasts and tells its listeners whether the device is still
 * connected. Built with the ConnectivityManager, it also tells registered callbacks when the
 * device's network comes, goes or changes type.
 */
class NetworkReceiver(private val connectivityManager: ConnectivityManager? = null) : BroadcastReceiver() {
    fun interface NetworkStateListener {
        fun onNetworkStateChanged(isConnected: Boolean)
    }

    interface Callback {
        fun onConnectionTypeChanged(connectionType: ConnectionType)
        fun onConnectionChanged(connected: Boolean)
    }

    class ConnectionInfo(val type: ConnectionType)

    /**
     * A copy-on-write set, so listeners may add or remove themselves during a notification, and
     * each is held once.
     */
    private val listeners = CopyOnWriteArraySet<NetworkStateListener>()
    /**
     * Ties each Callback to its system callback so unregister finds it; registering the same
     * Callback again replaces the entry.
     */
    private val callbacks = mutableMapOf<Callback, ConnectivityManager.NetworkCallback>()

    fun addListener(listener: NetworkStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: NetworkStateListener) {
        listeners.remove(listener)
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        // The extra is true only when there is no connection, so a missing extra reads as
        // connected.
        val isConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
        listeners.forEach { it.onNetworkStateChanged(isConnected) }
    }

    fun isConnected() = connectivityManager?.let { isConnected(it) } == true

    fun register(callback: Callback) {
        val manager = connectivityManager ?: return
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                callback.onConnectionChanged(true)
                // The type is read from the manager's active network when the callback fires, not
                // from the network it was given.
                callback.onConnectionTypeChanged(getConnectionType(manager))
            }

            override fun onLost(network: Network) = callback.onConnectionChanged(false)
        }
        callbacks[callback] = networkCallback
        manager.registerDefaultNetworkCallback(networkCallback)
    }

    /** The kind of network the device is on now, from the active network's transports. */
    fun connectionType(): ConnectionType {
        val manager = connectivityManager ?: return ConnectionType.NONE
        // No active network, or no capabilities for it, reads as NONE.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return ConnectionType.NONE
        return when {
            // Wi-Fi is checked first, so a network with both Wi-Fi and cellular transports counts
            // as WIFI.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE
            else -> ConnectionType.OTHER
        }
    }

    fun unregister(callback: Callback) {
        // An unknown callback is ignored; a known one leaves the map and the system.
        callbacks.remove(callback)?.let { connectivityManager?.unregisterNetworkCallback(it) }
    }

    companion object {
        @Suppress("DEPRECATION")
        fun getConnectionType(cm: ConnectivityManager): ConnectionType = when (cm.activeNetworkInfo?.takeIf { it.isConnected }?.type) {
            null -> ConnectionType.NONE
            // Unlike connectionType, this counts Ethernet as WIFI; any other type is OTHER.
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> ConnectionType.WIFI
            ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE
            else -> ConnectionType.OTHER
        }

        fun isConnected(cm: ConnectivityManager) = getConnectionType(cm) != ConnectionType.NONE

        fun connectionInfo(cm: ConnectivityManager) = ConnectionInfo(getConnectionType(cm))
    }
}
