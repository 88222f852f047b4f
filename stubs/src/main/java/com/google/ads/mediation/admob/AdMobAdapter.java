// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter class: callers only name it as the key of
// the network extras bundle they add to an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
