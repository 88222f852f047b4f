package org.galvalor.stark.core;

/**
 * Load result of one adapter; each ad type adds its own onLoaded (unnamed NativeListener,
 * InterstitialListener, RewardListener).
 */
public interface AdLoadListener {
    /**
     * This is the one callback shared by every ad type's listener, so the pipeline can fail any
     * load through it.
     */
    void onLoadFail(AdErrorCode errorCode);
}
