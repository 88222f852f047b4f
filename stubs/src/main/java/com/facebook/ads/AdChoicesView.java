// Stand-in for the Audience Network SDK's AdChoicesView: the AdChoices mark shown on a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    /**
     * Shows nothing and ignores the ad, unlike the SDK's view, which draws the ad's AdChoices
     * icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
