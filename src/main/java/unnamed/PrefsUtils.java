/*
 * Each helper opens the named private SharedPreferences file on every call and then reads or
 * writes one int or long under a key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in a SharedPreferences file named by the caller.
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void putInt(Context context, String file, String key, int value) {
        // apply() commits to memory at once, so a get in this process sees the value right away,
        // while the write to disk happens later.
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }
}
