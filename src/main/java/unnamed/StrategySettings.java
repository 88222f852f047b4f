package unnamed;

import android.text.TextUtils;

import org.galvalor.stark.openapi.StarkSdk;

/**
 * Switches of the ad strategy: the cache, the store and the server take part only while a
 * strategy server is configured; otherwise the caller's local fallback string is the strategy.
 */
public class StrategySettings {
    /** How long a strategy fetch waits for the stores before falling back. */
    private static final long LOAD_TIMEOUT_MS = 5000L;
    /** Load time of a tier when the caller's options give none. */
    private static final long DEFAULT_TIME_MS = 15000L;

    public static boolean isEnabled() {
        // Read on each call, so setting the server URL later takes effect at once.
        return !TextUtils.isEmpty(StarkSdk.getStrategyServerUrl());
    }

    public static long getLoadTimeout() {
        return LOAD_TIMEOUT_MS;
    }

    /**
     * Every source key gets the same 15000 ms.
     */
    public static long getDefaultTime(String sourceKey) {
        return DEFAULT_TIME_MS;
    }
}
