// Stand-in for the Fyber (Inneractive) SDK's InneractiveFullscreenUnitController: show() presents the spot's
// ad full screen and reports the impression; the user's tap and close are the static clickShowing() and
// closeShowing(watchedToEnd) that a test calls (a video watched to the end reports completed before the ad is
// dismissed). Callbacks run on the main looper.
package com.fyber.inneractive.sdk.external;

import android.content.Context;

public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private static InneractiveFullscreenUnitController showing;

    private InneractiveFullscreenAdEventsListener listener;
    private InneractiveFullscreenVideoContentController videoController;

    public void setEventsListener(InneractiveFullscreenAdEventsListener eventsListener) {
        listener = eventsListener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
        videoController = contentController;
    }

    public void show(Context context) {
        if (spot == null || !spot.isReady()) {
            return;
        }
        ((InneractiveAdSpotManager.Spot) spot).shown();
        showing = this;
        InneractiveAdSpotManager.post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onAdImpression(spot);
                }
            }
        });
    }

    /** The user taps the ad on screen. */
    public static void clickShowing() {
        final InneractiveFullscreenUnitController shown = showing;
        if (shown != null) {
            InneractiveAdSpotManager.post(new Runnable() {
                @Override public void run() {
                    if (shown.listener != null) {
                        shown.listener.onAdClicked(shown.spot);
                    }
                }
            });
        }
    }

    /** The user closes the ad on screen, after watching its video to the end or not. */
    public static void closeShowing(final boolean watchedToEnd) {
        final InneractiveFullscreenUnitController shown = showing;
        showing = null;
        if (shown != null) {
            InneractiveAdSpotManager.post(new Runnable() {
                @Override public void run() {
                    if (watchedToEnd && shown.videoController != null && shown.videoController.listener != null) {
                        shown.videoController.listener.onCompleted();
                    }
                    if (shown.listener != null) {
                        shown.listener.onAdDismissed(shown.spot);
                    }
                }
            });
        }
    }
}
