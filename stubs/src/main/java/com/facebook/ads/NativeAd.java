// Stand-in for the Audience Network SDK's NativeAd: loads by AudienceNetworkAds' rule (error 1001, no fill,
// for an empty placement id or one starting with "nofill"), valid for an hour; its headline is the placement
// id, its advertiser "<placement id> advertiser", with a fixed body and call to action; registering a view
// logs the impression, and a click on a registered view (the given click views, else the main view) reports
// a click. Callbacks run on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private boolean loaded;
    private long loadedAt;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (AudienceNetworkAds.fills(placementId)) {
                    loaded = true;
                    loadedAt = SystemClock.elapsedRealtime();
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError(AdError.NO_FILL_ERROR_CODE));
                }
            }
        });
    }

    /**
     * The headline echoes the placement id, while the SDK returns the served ad's text.
     */
    public String getAdHeadline() {
        return loaded ? placementId : null;
    }

    public String getAdvertiserName() {
        return loaded ? placementId + " advertiser" : null;
    }

    public String getAdBodyText() {
        return loaded ? "Sponsored" : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public boolean isAdInvalidated() {
        return destroyed || (loaded && AudienceNetworkAds.expired(loadedAt));
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView) {
        registerViewForInteraction(view, mediaView, iconView, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView,
                                           List<View> clickableViews) {
        if (!loaded) {
            return;
        }
        View.OnClickListener click = new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(click);
        }
        AudienceNetworkAds.post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }
}
