package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every process: a config broadcast makes it read the stored attribute values again.
 */
public final class ConfigReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // load only adds and overwrites values. An attribute cleared in another process stays in
        // this process's memory.
        CloudConfig.load();
    }
}
