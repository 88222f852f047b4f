// Stand-in for the Audience Network SDK's AdSize: the banner size the callers name (50 dp high).
package com.facebook.ads;

public final class AdSize {
    /**
     * Only this size here, while the SDK also offers taller banner sizes.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
