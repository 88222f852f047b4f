package unnamed;

import android.content.Context;

/**
 * The app's context and ids, as the cloud core holds them (CloudConfig).
 */
public final class AppInfo {
    private AppInfo() {
    }

    public static Context getContext() {
        return CloudConfig.getContext();
    }

    public static String getClientId() {
        return CloudConfig.getClientId();
    }

    /**
     * The app id is CloudConfig's app key, not a value of its own.
     */
    public static String getAppId() {
        return CloudConfig.getAppKey();
    }
}
