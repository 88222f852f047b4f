// Stand-in for the AppLovin SDK's AppLovinAdService: loads the next ad of a zone, answering on the main looper
// with the ad, or with error 204 (no fill) for an empty zone id (also none: the default zone has no ads here)
// or one starting with "nofill".
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (zoneId == null || zoneId.isEmpty() || zoneId.startsWith("nofill")) {
                    listener.failedToReceiveAd(204);
                } else {
                    listener.adReceived(new AppLovinAd() {
                    });
                }
            }
        });
    }
}
