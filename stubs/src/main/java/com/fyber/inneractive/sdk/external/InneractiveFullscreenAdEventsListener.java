// Stand-in for the Fyber (Inneractive) SDK's InneractiveFullscreenAdEventsListener: a full-screen ad's events;
// callers override what they need.
package com.fyber.inneractive.sdk.external;

public interface InneractiveFullscreenAdEventsListener {
    default void onAdImpression(InneractiveAdSpot spot) {
    }

    default void onAdClicked(InneractiveAdSpot spot) {
    }

    default void onAdWillOpenExternalApp(InneractiveAdSpot spot) {
    }

    default void onAdDismissed(InneractiveAdSpot spot) {
    }

    default void onAdEnteredErrorState(InneractiveAdSpot spot, InneractiveErrorCode errorCode) {
    }
}
