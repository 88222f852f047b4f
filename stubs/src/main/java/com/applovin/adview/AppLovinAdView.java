// Stand-in for the AppLovin SDK's AppLovinAdView: a banner view that loads the next ad of its zone through
// AppLovinAdService's rule and renders it at once (displayed); a click on it (performClick) reports a click;
// destroy() lets go of its ad and listeners.
// Callbacks run on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinAdView extends FrameLayout {
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    /**
     * The size argument is ignored here, while AppLovin's view uses it for the banner's
     * dimensions.
     */
    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override public void adReceived(AppLovinAd loaded) {
                ad = loaded;
                if (loadListener != null) {
                    loadListener.adReceived(loaded);
                }
                if (displayListener != null) {
                    displayListener.adDisplayed(loaded);
                }
            }

            @Override public void failedToReceiveAd(int errorCode) {
                if (loadListener != null) {
                    loadListener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public void destroy() {
        ad = null;
        loadListener = null;
        displayListener = null;
        clickListener = null;
    }

    @Override public boolean performClick() {
        super.performClick();
        final AppLovinAd clicked = ad;
        if (clicked != null && clickListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    clickListener.adClicked(clicked);
                }
            });
        }
        return true;
    }
}
