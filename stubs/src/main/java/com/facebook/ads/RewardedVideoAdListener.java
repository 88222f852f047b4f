// Stand-in for the Audience Network SDK's RewardedVideoAdListener: adds the video watched to the end and the
// ad closed.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
