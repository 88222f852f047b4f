package org.galvalor.stark.game.analytics;

import android.os.Bundle;

import unnamed.AnalyticsLogger;
import unnamed.AnalyticsManager;

/**
 * The game's ad events go to the analytics core under the "game_ad" logger.
 */
public class AdLogBridge {
    private static AnalyticsLogger sdkLogger;

    static {
        sdkLogger = AnalyticsManager.getLogger("game_ad");
    }

    public static void log(int dataType, Bundle data) {
        if (sdkLogger != null) {
            sdkLogger.log(dataType, data);
        }
    }
}
