package unnamed;

import android.content.Context;

/**
 * What the host tells the analytics core about the app, and the route of its events
 * (createLogger).
 */
public abstract class AnalyticsConfig {
    /**
     * Sent as the batch's app block, with the client and channel ids asked at each upload.
     */
    final String appName;
    final String build;
    final String version;

    public AnalyticsConfig(Context context, String appName, String build, String version) {
        this.appName = appName;
        this.build = build;
        this.version = version;
    }

    /**
     * The analytics server, when ServerUrlConfig names none.
     */
    protected String getServerUrl() {
        return null;
    }

    public abstract String getClientId();

    public abstract String getChannelId();

    protected abstract AnalyticsEventLogger createLogger();
}
