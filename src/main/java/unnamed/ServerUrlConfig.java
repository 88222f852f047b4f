package unnamed;

/**
 * The analytics server's address, which the analytics core reads at each upload.
 */
public final class ServerUrlConfig {
    /**
     * Volatile, so a URL set on one thread is seen at the next upload. Null until set.
     */
    private static volatile String analyticsUrl;

    private ServerUrlConfig() {
    }

    public static void setAnalyticsUrl(String url) {
        analyticsUrl = url;
    }

    static String getAnalyticsUrl() {
        return analyticsUrl;
    }
}
