package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push token the push service gave, kept per build of the app: a new build has none until the
 * service gives it one.
 */
public final class PushUtils {
    private PushUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("push_client", Context.MODE_PRIVATE);
    }

    public static String getPushToken(Context context, String build) {
        // The key includes the build, so a new build reads null until saveToken runs for it.
        return prefs(context).getString("token_" + build, null);
    }

    public static void saveToken(Context context, String build, String token) {
        // The write is asynchronous, and a null token removes the entry.
        prefs(context).edit().putString("token_" + build, token).apply();
    }
}
