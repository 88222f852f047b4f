/*
 * Turns the system connectivity-change broadcast into a NETWORK_CHANGED cloud event and ignores a
 * null intent or any other action.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

class ConnectivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (TextUtils.equals("android.net.conn.CONNECTIVITY_CHANGE", action)) {
            CloudManager.sendCloudEvent(CloudEvent.NETWORK_CHANGED)
        }
    }
}
