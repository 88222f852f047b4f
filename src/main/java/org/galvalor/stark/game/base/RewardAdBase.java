/*
 * Rewarded-ad contract that adds show and a reward event listener; the lifecycle hooks stay
 * abstract.
 */
package org.galvalor.stark.game.base;

import org.galvalor.stark.game.ads.listener.GameRewardAdListener;

/**
 * Reward
 */
public abstract class RewardAdBase extends AdBase {

    public abstract boolean show();

    public abstract void setAdListener(GameRewardAdListener adListener);

}
