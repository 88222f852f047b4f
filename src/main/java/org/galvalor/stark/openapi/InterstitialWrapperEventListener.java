/*
 * Interstitial events reuse the rewarded-video callbacks, onRewarded included.
 */
package org.galvalor.stark.openapi;

public interface InterstitialWrapperEventListener extends RewardVideoEventListener {
}
