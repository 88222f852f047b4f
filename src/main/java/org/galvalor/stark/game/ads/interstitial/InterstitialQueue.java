/*
 * First-in, first-out holding area for the standby manager's loaded interstitials, with no size
 * limit or sorting. It uses the same usability test as InterstitialPool: ads that are unloaded,
 * expired or destroyed are destroyed and dropped whenever poll, getSampleClassNames or
 * removeInvalid walks over them.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.openapi.InterstitialWrapperAd;

public class InterstitialQueue {

    private List<InterstitialWrapperAd> ads = new ArrayList<>();

    public InterstitialQueue() {

    }

    public boolean isEmpty() {
        return ads.isEmpty();
    }

    public int size() {
        return ads.size();
    }

    private boolean isAdValid(InterstitialWrapperAd ad) {
        return ad != null && ad.isAdLoaded() && !ad.isExpired() && !ad.isDestroyed();
    }

    /**
     * Returns the oldest valid ad; null entries are skipped and invalid ones destroyed, so one
     * call can shrink the queue by several entries.
     */
    public InterstitialWrapperAd poll() {
        while (!ads.isEmpty()) {
            InterstitialWrapperAd ad = ads.remove(0);
            if (ad == null) {
                continue;
            }
            if (isAdValid(ad)) {
                return ad;
            } else {
                ad.destroy();
            }
        }
        return null;
    }

    /**
     * Appends without any check; an ad that later goes invalid is removed only on a later walk.
     */
    public synchronized void offer(InterstitialWrapperAd ad) {
        ads.add(ad);
    }

    /**
     * Builds the same comma-terminated name list as the pool's version, pruning invalid ads as it
     * goes; StandbyInterstitialManager passes it to each new loader.
     */
    public String getSampleClassNames() {
        StringBuilder sb = new StringBuilder();
        if (ads.isEmpty()) {
            return sb.toString();
        }
        for (Iterator<InterstitialWrapperAd> iterator = ads.iterator(); iterator.hasNext();) {
            InterstitialWrapperAd ad = iterator.next();
            if (!isAdValid(ad)) {
                ad. destroy();
                iterator.remove();
                continue;
            }
            String name = ad.getSampleClassName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            if ( name.contains("UnityInterstitial")
                    || name.contains("ChartBoostInterstitial")
                    || name.contains("InMobiInterstitial")
                    || name.contains("InnerActiveInterstitial")
                    || name.contains("DisplayInterstitial")
                    || name.contains("IronSourceInterstitial")) {
                sb.append(ad.getSampleClassName());
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public boolean isNotEmpty() {
        return !isEmpty();
    }

    /**
     * refill calls this first so size() counts only ads that can still be shown.
     */
    public void removeInvalid() {
        if (ads.isEmpty()) {
            return;
        }
        for (Iterator<InterstitialWrapperAd> iterator = ads.iterator(); iterator.hasNext();) {
            InterstitialWrapperAd ad = iterator.next();
            if (!isAdValid(ad)) {
                ad.destroy();
                iterator.remove();
            }
        }
    }
}
