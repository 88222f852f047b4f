// Stand-in for the AdColony SDK: a filled full-screen ad. The adapters call its members by their short names:
// a() shows it (opened, the reward to the global reward listener if one is set, closed; posted on the main looper),
// d() tells whether it has expired (shown or destroyed), e() destroys it.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;
    private volatile boolean expired;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean a() {
        if (expired) {
            return false;
        }
        expired = true;
        final boolean click = AdColony.clickNextShow;
        AdColony.clickNextShow = false;
        AdColony.post(() -> {
            listener.onOpened(this);
            AdColonyRewardListener rewardListener = AdColony.getRewardListener();
            if (rewardListener != null) {
                rewardListener.onReward(new AdColonyReward());
            }
            if (click) {
                listener.onClicked(this);
            }
            listener.onClosed(this);
        });
        return true;
    }

    public boolean d() {
        return expired;
    }

    public boolean e() {
        expired = true;
        return true;
    }
}
