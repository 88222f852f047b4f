/*
 * Forwards SDK analytics events to the logger obtained under the name "StarkSDK", and drops them
 * when that logger is null.
 */
package org.galvalor.stark.game.bridge;

import android.os.Bundle;

import unnamed.AnalyticsLogger;
import unnamed.AnalyticsManager;

public class EventLogger {
    private static AnalyticsLogger logger = AnalyticsManager.getLogger("StarkSDK");

    public static void logEvent(int type, Bundle args) {
        if (logger != null) {
            logger.log(type, args);
        }
    }
}
