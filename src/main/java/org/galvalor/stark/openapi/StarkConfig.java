package org.galvalor.stark.openapi;

/**
 * The ads SDK's settings.
 */
public class StarkConfig {
    /** How long a loaded ad stays usable in the ad caches. */
    private static final long CACHE_DURATION_MS = 30 * 60 * 1000L;

    private final String versionName;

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
        return CACHE_DURATION_MS;
    }
}
