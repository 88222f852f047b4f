// Stand-in for the Fyber (Inneractive) SDK's InneractiveFullscreenVideoContentController: the video part of a
// full-screen ad, reporting its playback to a VideoContentListener.
package com.fyber.inneractive.sdk.external;

public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener videoListener) {
        listener = videoListener;
    }

    public void setOverlayOutside(boolean overlayOutside) {
    }
}
