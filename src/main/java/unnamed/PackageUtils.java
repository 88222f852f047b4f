/*
 * Three getters share one private lookup of this app's own PackageInfo and each takes a single
 * field from it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts of this app's installed package; 0 when they can't be read.
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A package that can't be found gives null from the lookup, which each getter turns into 0
        // instead of throwing.
        return info != null ? info.versionCode : 0;
    }

    public static long getFirstInstallTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.firstInstallTime : 0L;
    }

    public static long getLastUpdateTime(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.lastUpdateTime : 0L;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic PackageInfo only, and the lookup runs again on each
            // getter call rather than being cached.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
