package network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.norvator.tv.norvator.model.common.ConnectionType

/** The kind of network the device is on now. */
class NetworkReceiver(private val connectivityManager: ConnectivityManager) {
    fun connectionType(): ConnectionType {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return ConnectionType.NONE
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE
            else -> ConnectionType.OTHER
        }
    }
}
