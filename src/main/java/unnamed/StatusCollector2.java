package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Adds values to the status that goes with each analytics upload (see CloudConfig.addStatusCollector).
 */
public final class StatusCollector2 {
    private StatusCollector2() {
    }

    public interface Listener {
        void onCollectStatus(Bundle bundle, Context context);
    }
}
