package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings of the cloud core: sync times ("alst", "flst"), sync intervals ("asit", "fsit"),
 * file versions.
 */
public final class CloudPrefs {
    private CloudPrefs() {
    }

    public static long getLong(Context context, String key, long def) {
        // A separate file, "cloud_prefs", apart from CloudConfig's store, so CloudConfig.load()
        // never reads these settings.
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A key with no stored value reads as 0.
        return prefs(context).getInt(key, 0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cloud_prefs", Context.MODE_PRIVATE);
    }
}
