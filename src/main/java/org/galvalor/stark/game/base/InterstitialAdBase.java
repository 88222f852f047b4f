/*
 * Interstitial contract that adds show and an interstitial event listener to AdBase. It gives
 * every lifecycle hook an empty body, so subclasses compile without overriding any of them.
 */
package org.galvalor.stark.game.base;

import android.app.Activity;

import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;

/**
 * Interstitial:
 */
public abstract class InterstitialAdBase extends AdBase {
    public abstract boolean show();

    public abstract void setAdListener(GameInterstitialAdListener adListener);

    @Override
    public void onActivityCreated(Activity activity) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
