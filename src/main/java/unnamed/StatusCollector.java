/*
 * Fills a status bundle with this module's state: whether stat logging is on, the config value of
 * each local key, a version string, the stored record count and the number of files in the cache
 * directory. A null bundle is left untouched.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

public final class StatusCollector implements AnalyticsStatus.Listener {

    @SuppressLint("LongLogTag")
    public final void onCollectStatus(Bundle bundle, Context context) {
        if (bundle != null) {
            bundle.putBoolean("CS_b", StatLogger.isEnabled());

            for (String key : CloudManager.getLocalKeys()) {
                String value = CloudConfig.getString(key, null);
                // Keys without a config value are skipped; a key "abc" with value "x" becomes
                // "CA_abc_s" = "x".
                if (value != null) {
                    String statusKey = "CA_" + key + "_s";

                    bundle.putString(statusKey, value);
                }
            }

            bundle.putString("CV_s", "1.0.25");
            bundle.putInt("CS_AC_l", CloudModuleRegistry.Companion.getInstance().getRecordCount());
            String[] list = CacheFiles.getCacheDir(CloudConfig.getContext()).list();
            // A null file list counts as 0 files.
            bundle.putInt("CS_FC_l", list != null ? list.length : 0);
        }

    }
}
