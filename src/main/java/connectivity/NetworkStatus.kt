/*
 * Maps the active network's capabilities to a list of kind names, stored in current. current
 * starts as ["none"] until refresh runs.
 */
package connectivity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** The kinds of the active network. */
class NetworkStatus(@JvmField val connectivityManager: ConnectivityManager) {
    @JvmField
    var current = listOf("none")

    fun refresh() {
        current = fromCapabilities(connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork))
    }

    companion object {
        /**
         * A linked map keeps the output order fixed: a network with both Wi-Fi and VPN transports
         * yields ["wifi", "vpn"].
         */
        private val transports = linkedMapOf(
            NetworkCapabilities.TRANSPORT_WIFI to "wifi",
            NetworkCapabilities.TRANSPORT_ETHERNET to "ethernet",
            NetworkCapabilities.TRANSPORT_VPN to "vpn",
            NetworkCapabilities.TRANSPORT_CELLULAR to "mobile",
            NetworkCapabilities.TRANSPORT_BLUETOOTH to "bluetooth",
        )

        @JvmStatic
        fun fromCapabilities(capabilities: NetworkCapabilities?): List<String> {
            // No capabilities, or capabilities without internet access, count as no network.
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return listOf("none")
            }
            // An internet network with none of the listed transports reports ["other"].
            return transports.filterKeys { capabilities.hasTransport(it) }.values.toList().ifEmpty { listOf("other") }
        }
    }
}
