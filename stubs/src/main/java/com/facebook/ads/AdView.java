// Stand-in for the Audience Network SDK's AdView: a banner view that loads by AudienceNetworkAds' rule (error
// 1001, no fill, for an empty placement id or one starting with "nofill"), logs its impression once it is on
// screen (attached to a window), and reports a click on it (performClick). Callbacks run on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Decides fill from the placement id alone, while the SDK requests a banner over the network.
     */
    public void loadAd() {
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                if (listener == null) {
                    return;
                }
                if (AudienceNetworkAds.fills(placementId)) {
                    loaded = true;
                    listener.onAdLoaded(AdView.this);
                    logImpression();
                } else {
                    listener.onError(AdView.this, new AdError(AdError.NO_FILL_ERROR_CODE));
                }
            }
        });
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    private void logImpression() {
        if (loaded && !impressionLogged && isAttachedToWindow() && listener != null) {
            impressionLogged = true;
            AudienceNetworkAds.post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onLoggingImpression(AdView.this);
                    }
                }
            });
        }
    }

    @Override public boolean performClick() {
        super.performClick();
        if (loaded && listener != null) {
            AudienceNetworkAds.post(new Runnable() {
                @Override public void run() {
                    if (listener != null) {
                        listener.onAdClicked(AdView.this);
                    }
                }
            });
        }
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
