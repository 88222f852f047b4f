// Stand-in for the Branch SDK's PrefHelper: the SDK's own key-value store, kept in one private
// SharedPreferences file of the app. A missing number reads as 0 (or the default given), a missing flag as false.
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
    private final SharedPreferences prefs;

    private PrefHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("branch_sdk_prefs", Context.MODE_PRIVATE);
    }

    /**
     * New helper per call here; the Branch SDK shares one.
     */
    public static PrefHelper getInstance(Context context) {
        return new PrefHelper(context);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public int getInteger(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void setInteger(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBool(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setBool(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
