/*
 * Adapts the game's InterstitialAdBase interface onto InterstitialManager, with SdkInit handling
 * SDK setup and adapter loading.
 */
package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.ads.interstitial.InterstitialManager;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.InterstitialAdBase;
import org.galvalor.stark.game.context.AppGlobals;

public class GameInterstitialAd extends InterstitialAdBase {

    @Override
    public void init(Context context) {
        SdkInit.initSdk(context);
    }

    @Override
    public void prepare(Activity activity) {
        SdkInit.registerAdapters(activity);
    }

    @Override
    public void loadAd(Activity activity) {
        // The activity argument is unused here.
        InterstitialManager.getInstance().refreshAll();
    }

    @Override
    public boolean show() {
        boolean showSuccess = false;
        // Returns true whenever an ad was reported loaded before show is called, not when the ad
        // actually appears.
        if (isAdLoaded()) {
            InterstitialManager.getInstance().show();
            showSuccess = true;
        }
        return showSuccess;
    }

    @Override
    public boolean isAdLoaded() {
        return InterstitialManager.getInstance().hasAd();
    }

    @Override
    public void setLoadListener(AdLoadListener adLoadListener) {
        InterstitialManager.getInstance().setLoadListener(adLoadListener);
    }

    @Override
    public void setAdListener(GameInterstitialAdListener adListener) {
        InterstitialManager.getInstance().setAdListener(adListener);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
        // Initialises with the application-wide context rather than the activity. SdkInit.initSdk
        // returns early once the SDK is initialised, so calls after the first success do nothing.
        init(AppGlobals.context);
        prepare(activity);
        // The standby preload runs only when both the global ad switch and the interstitial switch
        // are on.
        if (GameAdSettings.getInstance().isAdSwitchOn() && GameAdSettings.getInstance().isInterstitialEnabled()) {
            InterstitialManager.getInstance().preloadStandby();
        }
    }
}
