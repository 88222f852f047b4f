/*
 * Interstitial ad that runs on the Vungle SDK. onLoad hands an InterstitialLoadTask to the Bolts
 * background executor; that task initializes the SDK if needed and then loads the placement with
 * loadCallback. show posts an InterstitialPlayTask to the main thread, which plays the ad with
 * adConfig and playCallback. Both callbacks hold this instance, so load and play results come back
 * to the same object.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.core.AdErrorCode;

import unnamed.InterstitialListener;
import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;

class InterstitialAd extends BaseInterstitialAd<InterstitialAd> {
    /**
     * Bound to the main looper, so show() posts playback to the UI thread whatever thread calls
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    AdConfig adConfig = new AdConfig();
    final LoadAdCallback loadCallback = new InterstitialLoadCallback(this);
    final PlayAdCallback playCallback = new InterstitialPlayCallback(this);

    String appId;

    public InterstitialAd(Context context, AdRequestParams params, InterstitialListener listener, String appId) {
        super(context, params, listener);
        this.appId = appId;
    }

    @Override
    public boolean isAdLoaded() {
        // Readiness comes from the SDK on each call rather than from a stored flag.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void onLoad() {
        Task.call(new InterstitialLoadTask(this), Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public BaseInterstitialAd<InterstitialAd> wrapAd(InterstitialAd ad) {
        // Returns itself, so this adapter needs no wrapper object.
        return this;
    }

    @Override
    public void show() {
        try {
            handler.post(new InterstitialPlayTask(this));
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean handleError(AdErrorCode errorCode) {
        return false;
    }

    @Override
    public void onDestroy() {
    }
}
