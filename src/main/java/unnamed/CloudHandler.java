package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs on the cloud core's thread: message 1 carries a CloudEvent to every module.
 */
public final class CloudHandler extends Handler {
    public CloudHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value, or an obj that is not a CloudEvent, is ignored.
        if (msg.what == 1 && msg.obj instanceof CloudEvent) {
            // Modules receive the event in list order, on this handler's thread.
            for (CloudModule module : CloudModuleRegistry.Companion.getInstance().getModules()) {
                module.onCloudEvent((CloudEvent) msg.obj);
            }
        }
    }
}
