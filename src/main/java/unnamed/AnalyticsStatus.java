package unnamed;

import android.content.Context;
import android.os.Bundle;

/**
 * Adds values to the status that goes with each analytics upload (see CloudConfig.addStatusCollector).
 */
public final class AnalyticsStatus {
    private AnalyticsStatus() {
    }

    /**
     * Keys follow the analytics typing: ending in _l for numbers, _b for booleans.
     */
    public interface Listener {
        void onCollectStatus(Bundle bundle, Context context);
    }
}
