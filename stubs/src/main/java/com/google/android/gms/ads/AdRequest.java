// Stand-in for the Google Mobile Ads SDK's AdRequest: the network extras a caller adds (e.g. "npa"="1" for
// non-personalised ads) and the last request an ad loaded, so a test can read the consent it carried.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private static final int ERROR_CODE_NO_FILL = 3;

    private static AdRequest lastLoaded;

    private final Map<Class<?>, Bundle> extras;

    private AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    /** The request that the last AdView or InterstitialAd load was given. */
    public static AdRequest getLastLoaded() {
        return lastLoaded;
    }

    /** Answers a load of adUnitId: no fill for an empty id or one starting with "nofill", else loaded. */
    static void answer(AdRequest request, String adUnitId, final AdListener listener, final Runnable onLoaded) {
        lastLoaded = request;
        final boolean fill = adUnitId != null && !adUnitId.isEmpty() && !adUnitId.startsWith("nofill");
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (fill) {
                    onLoaded.run();
                }
                if (listener != null) {
                    if (fill) {
                        listener.onAdLoaded();
                    } else {
                        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    }
                }
            }
        });
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(extras));
        }
    }
}
