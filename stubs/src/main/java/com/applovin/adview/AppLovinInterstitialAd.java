// Stand-in for the AppLovin SDK's AppLovinInterstitialAd: creates the dialog that shows an interstitial;
// showAndRender displays the ad; the user's tap and close are the static clickShowing() and closeShowing()
// that a test calls. Callbacks run on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private static Dialog showing;

    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new Dialog();
    }

    /** The user taps the interstitial on screen. */
    public static void clickShowing() {
        final Dialog dialog = showing;
        if (dialog != null) {
            post(new Runnable() {
                @Override public void run() {
                    if (dialog.clickListener != null) {
                        dialog.clickListener.adClicked(dialog.ad);
                    }
                }
            });
        }
    }

    /** The user closes the interstitial on screen. */
    public static void closeShowing() {
        if (showing != null) {
            showing.dismiss();
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Dialog implements AppLovinInterstitialAdDialog {
        private AppLovinAdClickListener clickListener;
        private AppLovinAdDisplayListener displayListener;
        private AppLovinAd ad;

        @Override public void setAdClickListener(AppLovinAdClickListener listener) {
            clickListener = listener;
        }

        @Override public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override public void showAndRender(final AppLovinAd shown) {
            ad = shown;
            showing = this;
            post(new Runnable() {
                @Override public void run() {
                    if (displayListener != null) {
                        displayListener.adDisplayed(shown);
                    }
                }
            });
        }

        @Override public void dismiss() {
            if (showing != this) {
                return;
            }
            showing = null;
            post(new Runnable() {
                @Override public void run() {
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                }
            });
        }
    }
}
