/*
 * Keeps one loaded ad in one of three typed slots. request() and isValid choose the first non-null
 * slot in the order native, reward, interstitial, and apply that type's own checks. The
 * interstitial-only members, from setEventListener down to getUnitId, read interstitialAd
 * directly, so they expect setAd to have been given an interstitial.
 */
package org.galvalor.stark.core.wrapperads;

import org.galvalor.stark.openapi.InterstitialWrapperEventListener;

import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;
import unnamed.BaseNativeAd;
import unnamed.BaseRewardAd;

/**
 * One loaded ad of any kind, as the loaders and the ad caches keep it; InterstitialWrapperAd
 * shows the interstitial through it.
 */
public class AdWrapper {
    /**
     * The setAd overloads fill these by the static type of the argument, and nothing clears the
     * other two slots.
     */
    public BaseNativeAd nativeAd;
    public BaseRewardAd rewardAd;
    public BaseInterstitialAd interstitialAd;

    public void setAd(BaseNativeAd ad) {
        nativeAd = ad;
    }

    public void setAd(BaseInterstitialAd ad) {
        interstitialAd = ad;
    }

    public void setAd(BaseRewardAd ad) {
        rewardAd = ad;
    }

    /**
     * Native wins over reward, and reward over interstitial. The precondition is that at least one
     * slot is set, because with all three null the interstitial branch is dereferenced.
     */
    private AdRequestParams request() {
        if (nativeAd != null) {
            return nativeAd.requestParams;
        }
        return rewardAd != null ? rewardAd.requestParams : interstitialAd.requestParams;
    }

    /** The network placement id of the source it was loaded from. */
    public String getAdPid() {
        return request().sourcePlacementId;
    }

    /** Still usable: loaded, not expired, not destroyed. */
    public boolean isValid() {
        // Native ads are judged only on expiry and destruction, with no loaded flag, while reward
        // and interstitial ads must also report isAdLoaded.
        if (nativeAd != null) {
            return !nativeAd.isExpired() && !nativeAd.isDestroyed();
        }
        if (rewardAd != null) {
            return rewardAd.isAdLoaded() && !rewardAd.isExpired() && !rewardAd.isDestroyed();
        }
        // The null check runs first and guards the delegating isAdLoaded, isExpired and
        // isDestroyed calls that follow it.
        return interstitialAd != null && isAdLoaded() && !isExpired() && !isDestroyed();
    }

    public int getWeight() {
        return request().weight;
    }

    /**
     * Only native ads can ask for their images to be preloaded, so reward and interstitial
     * wrappers return false.
     */
    public boolean shouldPreloadImages() {
        return nativeAd != null && nativeAd.shouldPreloadImages();
    }

    public void setEventListener(InterstitialWrapperEventListener eventListener) {
        interstitialAd.setEventListener(eventListener);
    }

    public boolean isAdLoaded() {
        return interstitialAd.isAdLoaded();
    }

    public boolean isClicked() {
        return interstitialAd.isClicked();
    }

    public boolean isDestroyed() {
        return interstitialAd.isDestroyed();
    }

    public boolean isDisplayed() {
        return interstitialAd.isDisplayed();
    }

    public boolean isExpired() {
        return interstitialAd.isExpired();
    }

    public void show() {
        interstitialAd.show();
    }

    public void destroy() {
        interstitialAd.destroy();
    }

    public String getSourceTag() {
        return interstitialAd.sourceTag;
    }

    public String getSampleClassName() {
        return interstitialAd.sampleClassName;
    }

    public String getPlacementId() {
        return interstitialAd.placementId;
    }

    public String getUnitId() {
        return interstitialAd.getUnitId();
    }
}
