// Stand-in for the Fyber (Inneractive) SDK's InneractiveAdViewUnitController: bindView puts the spot's banner
// into a container and reports the impression; a click on the banner (the view bindView added) reports a
// click. Callbacks run on the main looper.
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener listener;

    public void setEventsListener(InneractiveAdViewEventsListener eventsListener) {
        listener = eventsListener;
    }

    public void bindView(ViewGroup container) {
        if (spot == null || !spot.isReady()) {
            return;
        }
        FrameLayout banner = new FrameLayout(container.getContext());
        banner.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                report(true);
            }
        });
        container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        report(false);
    }

    private void report(final boolean click) {
        InneractiveAdSpotManager.post(new Runnable() {
            @Override public void run() {
                if (listener == null) {
                    return;
                }
                if (click) {
                    listener.onAdClicked(spot);
                } else {
                    listener.onAdImpression(spot);
                }
            }
        });
    }
}
