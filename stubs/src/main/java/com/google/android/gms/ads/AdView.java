// Stand-in for the Google Mobile Ads SDK's AdView: a banner view that loads per AdRequest's rule (no fill
// for an empty ad unit id or one starting with "nofill"); a click on it (performClick) opens the landing
// page outside the app. Callbacks run on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size is ignored here; the real AdView needs it set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(adUnitId, listener, new Runnable() {
            @Override public void run() {
                loaded = true;
            }
        });
    }

    @Override public boolean performClick() {
        super.performClick();
        if (loaded && listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    listener.onAdOpened();
                    listener.onAdLeftApplication();
                }
            });
        }
        return true;
    }
}
