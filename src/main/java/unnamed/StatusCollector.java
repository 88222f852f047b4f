package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

public final class StatusCollector implements AnalyticsStatus.Listener {
    public static final Companion Companion = new Companion((byte) 0);


    @SuppressLint("LongLogTag")
    public final void onCollectStatus(Bundle bundle, Context context) {
        if (bundle != null) {
            StatLogger logHelper = StatLogger.INSTANCE;
            boolean b = StatLogger.isEnabled();
            bundle.putBoolean("CS_b", b);
            CloudManager cloudManager = CloudManager.INSTANCE;

            // Only keys that have a config value are reported, as "CA_<key>_s".
            for (String key : CloudManager.getLocalKeys()) {
                CloudConfig cloudConfig = CloudConfig.INSTANCE;

                String value = CloudConfig.getString(key, null);
                if (value != null) {
                    String statusKey = "CA_" + key + "_s";
                    String statusValue = value;

                    bundle.putString(statusKey, statusValue);
                }
            }

            bundle.putString("CV_s", "1.0.25");
            // Record count and cache file count are included in the status bundle.
            bundle.putInt("CS_AC_l", CloudModuleRegistry.Companion.getInstance().getRecordCount());
            CacheFiles cacheFiles = CacheFiles.INSTANCE;

            String[] list = CacheFiles.getCacheDir(CloudConfig.getContext()).list();
            // list() returns null if the directory can't be read; this is reported as 0.
            bundle.putInt("CS_FC_l", list != null ? list.length : 0);
        }

    }

    public static final class Companion {
        private Companion() {}

        public Companion(byte b) {
            this();
        }

    }
}
