// Stand-in for the com.applovin.api native ad helper: loads a native ad for a placement and answers the
// callback on the main looper: failed with 204 (no fill) for an empty placement id or one starting with
// "nofill", else loaded with an ad whose title is the placement id and whose icon, image and click URLs lie
// under http://ads.applovin.example/<placement id>/.
package com.applovin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.api.entity.AppLovinAd;

public class AppLovinHelper {
    public void loadAd(Context context, final String placementId, final AdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (placementId == null || placementId.isEmpty() || placementId.startsWith("nofill")) {
                    callback.onAdFailed(204);
                    return;
                }
                String base = "http://ads.applovin.example/" + placementId + "/";
                callback.onAdLoaded(new AppLovinAd(placementId, "Sponsored", "Open", base + "icon.png",
                        base + "banner.png", base + "click"));
            }
        });
    }

    /** The outcome of a load; callers override what they need. */
    public abstract static class AdCallback {
        public void onAdLoaded(AppLovinAd ad) {
        }

        public void onAdFailed(int errorCode) {
        }
    }
}
