package org.galvalor.stark.game.ads.listener;

/**
 * Rewarded video events handed to the game; onRewarded means the user earned the reward.
 */
public interface GameRewardAdListener {
    void onAdImpressed();

    void onAdClosed();

    void onAdClicked();

    void onRewarded();
}
