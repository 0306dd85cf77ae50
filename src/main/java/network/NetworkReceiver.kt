package network

import android.net.ConnectivityManager
import android.net.Network
import app.norvator.tv.norvator.model.common.ConnectionType

/**
 * Tells the registered callbacks when the device's network comes, goes or changes type.
 */
class NetworkReceiver(private val connectivityManager: ConnectivityManager) {
    interface Callback {
        fun onConnectionTypeChanged(connectionType: ConnectionType)
        fun onConnectionChanged(connected: Boolean)
    }

    class ConnectionInfo(val type: ConnectionType)

    private val callbacks = mutableMapOf<Callback, ConnectivityManager.NetworkCallback>()

    fun register(callback: Callback) {
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                callback.onConnectionChanged(true)
                callback.onConnectionTypeChanged(getConnectionType(connectivityManager))
            }

            override fun onLost(network: Network) = callback.onConnectionChanged(false)
        }
        callbacks[callback] = networkCallback
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    fun unregister(callback: Callback) {
        callbacks.remove(callback)?.let { connectivityManager.unregisterNetworkCallback(it) }
    }

    companion object {
        @Suppress("DEPRECATION")
        fun getConnectionType(cm: ConnectivityManager): ConnectionType = when (cm.activeNetworkInfo?.takeIf { it.isConnected }?.type) {
            null -> ConnectionType.NONE
            ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> ConnectionType.WIFI
            ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE
            else -> ConnectionType.OTHER
        }

        fun isConnected(cm: ConnectivityManager) = getConnectionType(cm) != ConnectionType.NONE

        fun connectionInfo(cm: ConnectivityManager) = ConnectionInfo(getConnectionType(cm))
    }
}
