// Stand-in for the AppLovin SDK's AppLovinAdSize: the banner size the callers name.
package com.applovin.sdk;

public final class AppLovinAdSize {
    /**
     * Only BANNER exists here; AppLovin also defines MREC and LEADER.
     */
    public static final AppLovinAdSize BANNER = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
