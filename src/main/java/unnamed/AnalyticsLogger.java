package unnamed;

import android.os.Bundle;

/**
 * Hands events to the analytics core under its tag.
 */
public class AnalyticsLogger {
    private final String tag;

    /**
     * Made only through AnalyticsManager.getLogger, a new one per call. It holds nothing but the
     * tag.
     */
    AnalyticsLogger(String tag) {
        this.tag = tag;
    }

    public void log(int eventId, Bundle extra) {
        AnalyticsManager.record(tag, eventId, extra);
    }
}
