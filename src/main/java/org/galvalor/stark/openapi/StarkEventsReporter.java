/*
 * A static forwarder to one reporter supplied by the host. The last reporter given to init
 * replaces any earlier one. Until init gets a non-null reporter, both log methods drop events
 * without any error.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.os.Bundle;

/**
 * Hands the ads SDK's events to the host's reporter.
 */
public class StarkEventsReporter {
    private static IEventsReporter reporter;

    public interface IEventsReporter {
        void logEvent(Context context, int eventCode, Bundle params);

        void logEventThenFlush(Context context, int eventCode, Bundle params);
    }

    public static void init(IEventsReporter eventsReporter) {
        reporter = eventsReporter;
    }

    /**
     * Returns false before init, or after init(null).
     */
    public static boolean hasInitReporter() {
        return reporter != null;
    }

    public static void logEvent(Context context, int eventCode, Bundle params) {
        if (reporter != null) {
            reporter.logEvent(context, eventCode, params);
        }
    }

    public static void logEventThenFlush(Context context, int eventCode, Bundle params) {
        if (reporter != null) {
            reporter.logEventThenFlush(context, eventCode, params);
        }
    }
}
