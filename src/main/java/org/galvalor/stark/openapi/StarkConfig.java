package org.galvalor.stark.openapi;

/**
 * The ads SDK's settings.
 */
public class StarkConfig {
    /** How long a loaded ad stays usable in the ad caches. */
    private static final long CACHE_DURATION_MS = 30 * 60 * 1000L;

    public static long getCacheDuration(String sourceKey) {
        return CACHE_DURATION_MS;
    }
}
