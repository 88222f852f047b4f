package org.galvalor.stark.core;

/**
 * Base of the public ads (NativeAd, InterstitialWrapperAd, RewardVideoAd).
 */
public abstract class BaseAd {
    /**
     * Each subclass decides when its ad stops being usable.
     */
    public abstract boolean isExpired();
}
