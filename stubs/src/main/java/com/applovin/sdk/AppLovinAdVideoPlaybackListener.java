// Stand-in for the AppLovin SDK's AppLovinAdVideoPlaybackListener: a video ad's playback began and ended.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
