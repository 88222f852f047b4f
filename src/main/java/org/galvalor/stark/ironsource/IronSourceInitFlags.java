/*
 * Process-wide flags recording that interstitial or rewarded SDK initialization already ran.
 */
package org.galvalor.stark.ironsource;

public class IronSourceInitFlags {
    public static boolean interstitialInited = false;
    public static boolean rewardInited = false;
}
