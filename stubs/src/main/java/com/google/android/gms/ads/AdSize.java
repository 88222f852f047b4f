// Stand-in for the Google Mobile Ads SDK's AdSize: the banner size the callers name (300x250).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
