/*
 * Warms up the Vungle SDK for the interstitial network. It runs on the Bolts background executor
 * from VungleInterstitial.init. When the SDK classes are present, it fills an empty appKey from
 * manifest meta-data, then starts init only if the SDK is not yet initialized.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.Vungle;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.AppUtils;

class InterstitialInitTask implements Callable<Void> {
    final VungleInterstitial interstitial;
    final Context context;

    InterstitialInitTask(VungleInterstitial interstitial, Context context) {
        this.interstitial = interstitial;
        this.context = context;
    }

    @Override
    public Void call() {
        if (interstitial.isSupport()) {
            // A key that is already set is kept. A failed lookup is ignored, which leaves appKey
            // as it was, possibly null or empty.
            if (TextUtils.isEmpty(interstitial.appKey)) {
                try {
                    interstitial.appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
                } catch (Exception ignore) {
                }
            }
            // If a load path has already initialized the SDK, init is not run a second time.
            if (!Vungle.isInitialized()) {
                Vungle.init(interstitial.appKey, context, new InterstitialInitCallback(this));
            }
        }
        return null;
    }
}
