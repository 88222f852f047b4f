package unnamed;

import android.os.Bundle;

/**
 * The route of the events of the named loggers (EventLogger), set by the host in AnalyticsConfig.
 */
public interface AnalyticsEventLogger {
    /**
     * Gets every event logged through AnalyticsBootstrap after init, and decides how it reaches
     * the core.
     */
    void logEvent(int eventId, String tag, Bundle extra);
}
