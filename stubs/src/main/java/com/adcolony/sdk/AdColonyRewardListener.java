// Stand-in for the AdColony SDK: the global listener told of each reward.
package com.adcolony.sdk;

public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
