/*
 * Reads endpoint URLs from a properties file through PropFileConfig, held as one process-wide
 * instance.
 */
package org.galvalor.stark.game.ads.settings;

import android.content.Context;

import unnamed.PropFileConfig;

public class UrlConfig extends PropFileConfig {

    private static volatile UrlConfig INSTANCE;

    private UrlConfig(Context context) {
        super(context, "stark_config_url.prop");
    }

    public String getStrategyUrl() {
        // Each getter passes its key together with a built-in URL as the second argument.
        return get("stark.strategy.url", "https://ads.example/api/policy/getAd");
    }

    public String getAtheneUrl() {
        return get("stark.athene.url", "https://ads.example/api/athene/getAd");
    }

    /**
     * Only the first call's context is used, converted to its application context; later calls get
     * the same instance whatever context they pass.
     */
    public static UrlConfig getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (UrlConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UrlConfig(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }
}
