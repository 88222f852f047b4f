// Stand-in for the InMobi SDK: a native ad for one placement. Callbacks are posted on the main looper: a load
// succeeds or fails with NO_FILL; the primary view reports an impression when it is attached to a window and a
// click when it is clicked (performClick in a test). The request carries only the placement id, which is the title.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdFullScreenDismissed(InMobiNative ad);

        void onAdFullScreenWillDisplay(InMobiNative ad);

        void onAdFullScreenDisplayed(InMobiNative ad);

        void onUserWillLeaveApplication(InMobiNative ad);

        void onAdImpressed(InMobiNative ad);

        void onAdClicked(InMobiNative ad);

        void onMediaPlaybackComplete(InMobiNative ad);

        void onAdStatusChanged(InMobiNative ad);

        void onUserSkippedMedia(InMobiNative ad);
    }

    private final long placementId;
    private volatile NativeAdListener listener;
    private boolean loaded, impressed;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    // The stand-in has no assets to download.
    public void setDownloaderEnabled(boolean enabled) {
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void load(Context context) {
        InMobiAdRequestStatus.post(() -> {
            NativeAdListener l = listener;
            if (l == null) {
                return;
            }
            if (InMobiAdRequestStatus.noFill(placementId)) {
                l.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            } else {
                loaded = true;
                l.onAdLoadSucceeded(this);
            }
        });
    }

    /**
     * convertView, parent and widthPx are ignored here, unlike the real SDK, which sizes the view
     * to widthPx.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int widthPx) {
        FrameLayout view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (!impressed) {
                    impressed = true;
                    InMobiAdRequestStatus.post(() -> {
                        NativeAdListener l = listener;
                        if (l != null) {
                            l.onAdImpressed(InMobiNative.this);
                        }
                    });
                }
            }
        };
        view.setOnClickListener(v -> InMobiAdRequestStatus.post(() -> {
            NativeAdListener l = listener;
            if (l != null) {
                l.onAdClicked(this);
            }
        }));
        return view;
    }

    public String getAdTitle() {
        return loaded ? String.valueOf(placementId) : null;
    }

    /**
     * Null even after a load, as are the CTA text and icon URL here; the real ad gives them.
     */
    public String getAdDescription() {
        return null;
    }

    public String getAdCtaText() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }

    public void destroy() {
        loaded = false;
    }
}
