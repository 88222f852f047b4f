// Stand-in for the Chartboost SDK: the logging levels.
package com.chartboost.sdk.Libraries;

public class CBLogging {

    public enum Level {
        /**
         * Only ALL here, while the SDK also has NONE and INTEGRATION.
         */
        ALL
    }
}
