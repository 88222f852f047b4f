/*
 * Public interstitial handle that pairs an InterstitialAdLoader, which owns loading, cancellation
 * and the load listener, with the AdWrapper that arrives through setAdWrapper. The private
 * constructor registers the handle with its loader, so Builder.build is the way to create one.
 * Queries go to the wrapper and fall back to fixed values before it is set: false for loaded, true
 * for clicked, destroyed, displayed and expired, empty strings for ids and tags, and -1 weight.
 * destroy cancels the loader first and then destroys the wrapper.
 */
package org.galvalor.stark.openapi;

import android.content.Context;

import org.galvalor.stark.core.AdListener;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.wrapperads.AdWrapper;

import unnamed.InterstitialAdLoader;

/**
 * Public interstitial handle; the loader sets the resolved ad later through
 * setAdWrapper.
 */
public class InterstitialWrapperAd extends BaseAd {
    /**
     * Null until setAdWrapper; every query checks it.
     */
    private AdWrapper adWrapper;
    private InterstitialAdLoader loaderMgr;

    public void setAdListener(AdListener listener) {
        // The cast gives the argument the type InterstitialWrapperAdListener, so the call resolves
        // to the more specific overload below and does not recurse. Other listener types throw
        // ClassCastException.
        this.setAdListener((InterstitialWrapperAdListener) listener);
    }

    /**
     * The context is accepted but not stored.
     */
    private InterstitialWrapperAd(Context context, InterstitialAdLoader loaderMgr) {
        this.loaderMgr = loaderMgr;
        // Gives the loader a reference to this handle.
        this.loaderMgr.setInterstitialAd(this);
    }

    public AdWrapper getAdWrapper() {
        return adWrapper;
    }

    public void setEventListener(InterstitialWrapperEventListener eventListener) {
        // An event listener set before the wrapper exists is dropped, not kept for later, so it
        // must be set after a load succeeds.
        if (adWrapper != null) {
            adWrapper.setEventListener(eventListener);
        }
    }

    public boolean isAdLoaded() {
        return adWrapper != null ? adWrapper.isAdLoaded() : false;
    }

    public boolean isAdClicked() {
        return adWrapper != null ? adWrapper.isClicked() : true;
    }

    public boolean isDestroyed() {
        return adWrapper != null ? adWrapper.isDestroyed() : true;
    }

    public boolean isDisplayed() {
        return adWrapper != null ? adWrapper.isDisplayed() : true;
    }

    public void show() {
        if (adWrapper != null) adWrapper.show();
    }

    public String getSourceTag() {
        return adWrapper != null ? adWrapper.getSourceTag() : "";
    }

    public String getSampleClassName() {
        return adWrapper != null ? adWrapper.getSampleClassName() : "";
    }

    public String getPlacementId() {
        return adWrapper != null ? adWrapper.getPlacementId() : "";
    }

    public String getUnitId() {
        return adWrapper != null ? adWrapper.getUnitId() : "";
    }

    public int getWeight() {
        return adWrapper != null ? adWrapper.getWeight() : -1;
    }

    @Override
    public boolean isExpired() {
        return adWrapper != null ? adWrapper.isExpired() : true;
    }

    public void load() {
        loaderMgr.load();
    }

    public void setAdListener(InterstitialWrapperAdListener adListener) {
        this.loaderMgr.setAdListener(adListener);
    }

    public boolean isLoading() {
        return loaderMgr.isLoading();
    }

    public void destroy() {
        // The wrapper reference is kept after destroy, so isDestroyed then reports the wrapper's
        // own state.
        loaderMgr.cancel();
        if (adWrapper != null) {
            adWrapper.destroy();
        }
    }

    public void stopLoader() {
        // Unlike destroy, this leaves the wrapper alone, so an already loaded ad can still be
        // shown.
        loaderMgr.cancel();
    }

    public void setAdWrapper(AdWrapper ad) {
        // Accepts null, which sends every query back to its fallback value.
        adWrapper = ad;
    }

    public static class Builder {
        private Context context;
        private String placementId;
        private String unitId;
        public FullScreenAdConfig config;

        public Builder(Context context, String placementId, String unitId) {
            this.context = context;
            this.placementId = placementId;
            this.unitId = unitId;
            // Default config from an empty builder: not cached, timeout and interval 0, autoPlay
            // true, tags null.
            this.config = new FullScreenAdConfig.Builder().build();
        }

        public Builder setAdConfig(FullScreenAdConfig config) {
            this.config = config;
            return this;
        }

        public InterstitialWrapperAd build() {
            // Each build creates a new loader and handle, so handles never share loading state.
            return new InterstitialWrapperAd(context, new InterstitialAdLoader(context, placementId, unitId, config));
        }
    }
}
