package unnamed;

import android.os.Bundle;

/**
 * Main process: logs that the cloud core started, with the keys it holds records for.
 */
public final class CloudWarmup {
    private CloudWarmup() {
    }

    public static void start() {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "ST");
        // The number of rows in m_t, or 0 when the database can't be opened.
        bundle.putLong("count_l", CloudModuleRegistry.Companion.getInstance().getRecordCount());
        StatLogger.log(bundle, false);
    }
}
