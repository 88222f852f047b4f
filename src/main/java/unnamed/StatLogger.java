package unnamed;

import android.os.Bundle;

/**
 * The cloud core's own statistics, logged to the analytics core under the tag "cloud"; action_s
 * tells them apart.
 */
public final class StatLogger {
    private static final int EVENT_ID = 0;

    private StatLogger() {
    }

    public static boolean isEnabled() {
        return CloudManager.INSTANCE.isStatsEnabled();
    }

    public static String getSource(SyncTask.Trigger trigger) {
        // A null trigger or reason logs an empty source instead of failing.
        return trigger != null && trigger.reason != null ? trigger.reason.name() : "";
    }

    /**
     * @param flush whether the analytics core uploads at once
     */
    public static void log(Bundle bundle, boolean flush) {
        // While stats are off, the event and any flush are both dropped.
        if (isEnabled()) {
            AnalyticsManager.getLogger("cloud").log(EVENT_ID, bundle);
            if (flush) {
                AnalyticsManager.flush();
            }
        }
    }

    public static void logSyncResult(SyncTask.Trigger trigger, String what, int code, int detail) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "AR");
        bundle.putString("source_s", getSource(trigger));
        bundle.putString("what_s", what);
        // The int code and detail are widened to long to match the _l key suffix.
        bundle.putLong("code_l", code);
        bundle.putLong("detail_l", detail);
        log(bundle, false);
    }
}
