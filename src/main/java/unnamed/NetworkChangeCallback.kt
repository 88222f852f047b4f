/*
 * Reports each network that becomes available as a NETWORK_CHANGED event, which CloudManager then
 * debounces.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network

class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        CloudManager.sendCloudEvent(CloudEvent.NETWORK_CHANGED)
    }
}
