package network

import android.net.ConnectivityManager
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.ConnectionType

/**
 * Tells whether the device is connected, and through what.
 */
@Suppress("DEPRECATION")
class NetworkReceiver {
    private val network get() = ExApplication.instance().getSystemService(ConnectivityManager::class.java).activeNetworkInfo

    fun isConnected() = network?.isConnected == true

    fun connectionType() = when (network?.takeIf { it.isConnected }?.type) {
        null -> ConnectionType.NONE
        ConnectivityManager.TYPE_WIFI -> ConnectionType.WIFI
        ConnectivityManager.TYPE_MOBILE -> ConnectionType.MOBILE
        else -> ConnectionType.OTHER
    }
}
