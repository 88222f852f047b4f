/*
 * Holds the last NotificationConfig passed to configure in a volatile static field, and each later
 * call replaces it.
 */
package unnamed;

import android.app.Application;

/**
 * Keeps the host app's notification settings.
 */
public final class NotificationConfigurator {
    private static volatile NotificationConfig config;

    private NotificationConfigurator() {
    }

    public static void configure(Application application, NotificationConfig notificationConfig) {
        config = notificationConfig;
    }
}
