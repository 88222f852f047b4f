// Stand-in for the AdColony SDK: the outcome of a rewarded ad, successful only when the ad was watched to the end.
package com.adcolony.sdk;

public class AdColonyReward {

    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
