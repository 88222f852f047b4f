package org.galvalor.stark.openapi;

/**
 * The ads SDK's settings.
 */
public class StarkConfig {
    /** How long a loaded ad stays usable in the ad caches. */
    private static final long CACHE_DURATION_MS = 30 * 60 * 1000L;
    /** Shown ads' offers are uploaded in batches of this many, or when this many are waiting. */
    private static final int UPLOAD_LIMIT = 20;
    /** Waiting offers are uploaded at least this often. */
    private static final int UPLOAD_INTERVAL_MINUTES = 60;

    private final String versionName;

    /**
     * Package-private, so only code in this package creates one.
     */
    StarkConfig(String versionName) {
        this.versionName = versionName;
    }

    /** The version the host hands in its ServerConfig. */
    public String getVersionName() {
        return versionName;
    }

    // The host hands no channel, debug, test-mode or override settings: these stay off and empty.
    public String getChannelId() {
        return null;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    public boolean isAdsEnabled() {
        return false;
    }

    public String getCarrier() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getChannelTag() {
        return null;
    }

    public static long getCacheDuration(String sourceKey) {
        // Every source gets the same duration; sourceKey does not affect it.
        return CACHE_DURATION_MS;
    }

    public static boolean isUploadEnabled() {
        return true;
    }

    public static int getUploadLimit() {
        return UPLOAD_LIMIT;
    }

    public static int getUploadIntervalMinutes() {
        return UPLOAD_INTERVAL_MINUTES;
    }

    /** The offer server's base URL; none is configured, so OfferApiUtils uses its own. */
    public static String getOfferServerUrl() {
        return null;
    }
}
