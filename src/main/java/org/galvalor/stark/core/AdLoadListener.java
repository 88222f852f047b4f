package org.galvalor.stark.core;

/**
 * Load result of one adapter; each ad type adds its own onLoaded (unnamed NativeListener,
 * AdLoadListener2, RewardListener).
 */
public interface AdLoadListener {
    void onLoadFail(AdErrorCode errorCode);
}
