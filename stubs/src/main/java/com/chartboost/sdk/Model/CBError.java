// Stand-in for the Chartboost SDK: the load errors reported to the delegate.
package com.chartboost.sdk.Model;

public class CBError {

    public enum CBImpressionError {
        /**
         * Only four of the SDK's impression errors are kept.
         */
        INTERNET_UNAVAILABLE, NO_AD_FOUND, TOO_MANY_CONNECTIONS, INVALID_LOCATION
    }
}
