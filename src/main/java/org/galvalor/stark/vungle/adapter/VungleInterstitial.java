package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;

import unnamed.InterstitialListener;
import unnamed.AdRequestParams;

/**
 * Interstitial network adapter for Vungle. It keeps one InterstitialAd for its whole life and
 * reuses it on every load, so the first request's params and listener stay in effect.
 */
public class VungleInterstitial extends BaseCustomNetWork {
    String appKey;
    private InterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener listener) {
        loadInterstitial(context, (AdRequestParams) params, (InterstitialListener) listener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // SDK setup runs on a background thread so that init does not block the caller.
        Task.call(new InterstitialInitTask(this, context), Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public String getSourceTag() {
        return "vun";
    }

    @Override
    public String getSourceParseTag() {
        return "vun1";
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // The class lookup fails when the Vungle SDK is not bundled. Any Throwable, including
            // linkage errors, is reported as unsupported.
            if (Class.forName("com.vungle.warren.Vungle") != null) {
                return true;
            }
        } catch (Throwable ignore) {
        }

        return false;
    }

    public void loadInterstitial(Context context, AdRequestParams params, InterstitialListener listener) {
        if (interstitialAd == null) {
            // The key may already have been filled in by the init task. Only an empty key is read
            // again from the manifest meta-data.
            if (TextUtils.isEmpty(appKey)) {
                try {
                    appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
                } catch (Exception ignore) {
                }
            }
            // Built only once. If the key lookup failed, the ad is built with a null or empty
            // key.
            interstitialAd = new InterstitialAd(context, params, listener, appKey);
        }

        interstitialAd.load();
    }
}
