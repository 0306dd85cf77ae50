package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hears the system's connectivity broadcasts and tells its listeners whether the device is still
 * connected.
 */
class NetworkReceiver : BroadcastReceiver() {
    fun interface NetworkStateListener {
        fun onNetworkStateChanged(isConnected: Boolean)
    }

    private val listeners = CopyOnWriteArraySet<NetworkStateListener>()

    fun addListener(listener: NetworkStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: NetworkStateListener) {
        listeners.remove(listener)
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        val isConnected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
        listeners.forEach { it.onNetworkStateChanged(isConnected) }
    }
}
