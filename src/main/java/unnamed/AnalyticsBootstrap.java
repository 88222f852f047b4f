package unnamed;

import android.app.Application;
import android.os.Bundle;

/**
 * Sets up the analytics core with the host's AnalyticsConfig.
 */
public final class AnalyticsBootstrap {
    private static volatile AnalyticsConfig config;
    private static volatile AnalyticsEventLogger logger;

    private AnalyticsBootstrap() {
    }

    public static void init(Application application, AnalyticsConfig analyticsConfig) {
        config = analyticsConfig;
        // The logger is made before the core gets the application. If createLogger returns null,
        // events go straight to the core.
        logger = analyticsConfig.createLogger();
        AnalyticsManager.init(application);
    }

    static AnalyticsConfig getConfig() {
        return config;
    }

    /**
     * An event of a named logger, through the host's route; straight to the core before init.
     */
    static void logEvent(int eventId, String tag, Bundle extra) {
        // Read once into a local, so a concurrent init cannot change the logger between the check
        // and the call.
        AnalyticsEventLogger l = logger;
        if (l != null) {
            l.logEvent(eventId, tag, extra);
        } else {
            AnalyticsManager.getLogger(tag).log(eventId, extra);
        }
    }
}
