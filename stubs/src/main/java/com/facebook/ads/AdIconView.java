// Stand-in for the Audience Network SDK's AdIconView: the view a native ad's icon goes into.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdIconView extends FrameLayout {
    public AdIconView(Context context) {
        super(context);
    }
}
