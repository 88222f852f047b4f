// Stand-in for the Google Mobile Ads SDK's MobileAds: the stand-in ads need no set-up, so initialising
// succeeds at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
