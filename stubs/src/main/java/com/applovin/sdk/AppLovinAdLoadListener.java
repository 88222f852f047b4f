// Stand-in for the AppLovin SDK's AppLovinAdLoadListener: an ad received, or the error code of a failed load
// (204 = no fill).
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
