/*
 * Callbacks for reward (with its RewardTerm), close, impression and click.
 */
package org.galvalor.stark.openapi;

public interface RewardVideoEventListener {
    void onRewarded(RewardTerm rewardTerm);

    void onAdClosed();

    void onAdImpressed();

    void onAdClicked();
}
