package org.galvalor.stark.game.analytics;

import android.os.Bundle;

import unnamed.LoggerRegistry;
import unnamed.ChannelLogger;

/**
 * Every method here does nothing when no "game_ad" logger was registered. The lookup runs once, at
 * class load, so a logger registered later is never seen.
 */
public class AdLogBridge {
    private static ChannelLogger sdkLogger;

    static {
        sdkLogger = LoggerRegistry.get("game_ad");
    }

    public static void log(int dataType, Bundle data) {
        if (sdkLogger != null) {
            sdkLogger.log(dataType, data);
        }
    }

    public static void logToDefault(int dataType, Bundle data) {
        if (sdkLogger != null) {
            sdkLogger.getManager().getDefaultLogger().log(dataType, data);
        }
    }

    public static void setStatus(String key, boolean value, boolean isDebug) {
        if (sdkLogger != null) {
            sdkLogger.setStatus(key, value, isDebug);
        }
    }

    public static void setEvent(String key, String category, String objectName) {
        if (sdkLogger != null) {
            sdkLogger.setEvent(key, category, objectName);
        }
    }
}
