// Stand-in for the Flurry Analytics SDK's FlurryAgentListener: told on the main looper when a session starts.
package com.flurry.android;

public interface FlurryAgentListener {
    void onSessionStarted();
}
