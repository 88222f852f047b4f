// Stand-in for the Audience Network SDK's MediaView: the view a native ad's image or video goes into.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    /**
     * Shows nothing, while the SDK's MediaView renders the ad's image or video.
     */
    public MediaView(Context context) {
        super(context);
    }
}
