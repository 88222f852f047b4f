// Stand-in for the Google Mobile Ads SDK's AdRequest: the network extras a caller adds (e.g. "npa"="1" for
// non-personalised ads), and the answer every stand-in ad gives to a load.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private static final int ERROR_CODE_NO_FILL = 3;

    /**
     * The extras are kept but never read here; the real SDK sends them with the ad request.
     */
    private final Map<Class<?>, Bundle> extras;

    private AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    /** Answers a load of adUnitId: no fill for an empty id or one starting with "nofill", else loaded. */
    static void answer(String adUnitId, final AdListener listener, final Runnable onLoaded) {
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
