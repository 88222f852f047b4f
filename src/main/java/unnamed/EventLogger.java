package unnamed;

import android.os.Bundle;

/**
 * A named logger of app events, which go to the analytics core through the host's route
 * (AnalyticsBootstrap). Events logged by name alone (the static logEvent) go to the callback the
 * host sets, else to the logger of that name; they carry id 0, their name and bundle tell them
 * apart.
 */
public class EventLogger {
    private static volatile Callback callback;

    private final String tag;

    EventLogger(String tag) {
        this.tag = tag;
    }

    public interface Callback {
        void logEvent(int eventId, Bundle extra);

        void logEvent(String name, int eventId, Bundle extra);
    }

    public void logEvent(int eventId, Bundle extra) {
        // The tag travels with every event and names its source.
        AnalyticsBootstrap.logEvent(eventId, tag, extra);
    }

    public static void setCallback(Callback cb) {
        callback = cb;
    }

    public static void logEvent(String name, Bundle extra) {
        // Read once, so the callback can't turn null between the check and the call.
        Callback cb = callback;
        if (cb != null) {
            cb.logEvent(name, 0, extra);
        } else {
            // Without a callback, the event name becomes the logger's tag.
            EventLoggerFactory.getLogger(name).logEvent(0, extra);
        }
    }
}
