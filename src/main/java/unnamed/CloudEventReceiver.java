package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Main process: takes the events (extra "ef") and keys (extra "ens") that other processes send.
 */
public final class CloudEventReceiver extends BroadcastReceiver {
    private final CloudHandler handler;

    public CloudEventReceiver(CloudHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Event broadcasts from other processes. The "ef" extra must hold a CloudEvent, or nothing
        // happens.
        if ("hiNxBjNVPQpBhLLx".equals(intent.getAction())) {
            Object event = intent.getSerializableExtra("ef");
            if (event instanceof CloudEvent) {
                // debounced as on the main process
                handler.removeMessages(1);
                // Fires 5000 ms after the last event, so a burst of events reaches the modules
                // once, carrying the latest event.
                handler.sendMessageDelayed(handler.obtainMessage(1, event), 5000L);
            }
        } else if (CloudActions.ACTION.equals(intent.getAction())) {
            String[] keys = intent.getStringArrayExtra("ens");
            if (keys != null) {
                // A missing or mistyped "ens" extra gives null and is ignored.
                CloudManager.INSTANCE.addRemoteKeys(keys);
            }
        }
    }
}
