/*
 * Holds loaded interstitial ads for InterstitialManager in descending weight order, so the
 * highest-weight ad is shown first. Ads are added as loads succeed and taken from the front by
 * pollUsable. Usability is checked lazily: pollUsable, getSampleClassNames and destroyInvalid each
 * destroy and remove ads that are unloaded, expired or destroyed. Capacity comes from the
 * pool-size setting, read once at construction.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.openapi.InterstitialWrapperAd;

public class InterstitialPool {
    /**
     * Volatile, so the double-checked lock publishes a fully built pool.
     */
    private static volatile InterstitialPool instance;

    private List<InterstitialWrapperAd> ads = new ArrayList<>();
    /**
     * Read once in the constructor, so later config changes don't resize the pool; isFull compares
     * against it, and a size of 0 reports full even when empty.
     */
    private int poolSize;

    public static InterstitialPool getInstance() {
        if (instance == null) {
            synchronized (InterstitialPool.class) {
                if (instance == null) {
                    instance = new InterstitialPool();
                }
            }
        }
        return instance;
    }

    private InterstitialPool() {
        this.poolSize = GameAdSettings.getInstance().getPoolSize();
    }

    public boolean isEmpty() {
        return ads.isEmpty();
    }

    private boolean isUsable(InterstitialWrapperAd ad) {
        return ad != null && ad.isAdLoaded() && !ad.isExpired() && !ad.isDestroyed();
    }

    /**
     * Removes from the front, so the highest-weight usable ad comes out; null entries are skipped
     * and unusable ones destroyed on the way, and null is returned only once the list is empty.
     */
    public InterstitialWrapperAd pollUsable() {
        while (!ads.isEmpty()) {
            InterstitialWrapperAd ad = ads.remove(0);
            if (ad == null) {
                continue;
            }
            if (isUsable(ad)) {
                return ad;
            } else {
                ad.destroy();
            }
        }
        return null;
    }

    public synchronized void add(InterstitialWrapperAd ad) {
        ads.add(ad);
        // Each insert re-sorts the whole list, so weight order holds after every add.
        sortByWeight();
    }

    public boolean isFull() {
        return ads.size() >= poolSize;
    }

    /**
     * Returns a comma-terminated list: two matching ads named A and B give "A,B,", and an empty
     * string comes back when nothing matches. Unusable ads are destroyed and removed during the
     * walk.
     */
    public String getSampleClassNames() {
        StringBuilder sb = new StringBuilder();
        if (ads.isEmpty()) {
            return sb.toString();
        }
        for (Iterator<InterstitialWrapperAd> iterator = ads.iterator(); iterator.hasNext();) {
            InterstitialWrapperAd ad = iterator.next();
            if (!isUsable(ad)) {
                ad.destroy();
                iterator.remove();
                continue;
            }
            String name = ad.getSampleClassName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Only names containing one of these six markers are reported; other ads are left out
            // of the string but stay in the pool.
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
     * Called by the standby manager after one of its ads closes.
     */
    public void destroyInvalid() {
        if (ads.isEmpty()) {
            return;
        }
        for (Iterator<InterstitialWrapperAd> iterator = ads.iterator(); iterator.hasNext();) {
            InterstitialWrapperAd ad = iterator.next();
            if (!isUsable(ad)) {
                ad.destroy();
                iterator.remove();
            }
        }
    }

    private void sortByWeight() {
        if (ads.isEmpty() || ads.size() <= 1) {
            return;
        }
        Collections.sort(ads, new Comparator<InterstitialWrapperAd>() {
            @Override
            public int compare(InterstitialWrapperAd o1, InterstitialWrapperAd o2) {
                return compareByWeight(o1, o2);
            }
        });
    }

    private int compareByWeight(InterstitialWrapperAd lhs, InterstitialWrapperAd rhs) {
        // Higher weight sorts first: for weights 5 and 2, compare(5, 2) gives 2 - 5 = -3, so the
        // weight-5 ad stays ahead.
        return rhs.getWeight() - lhs.getWeight();
    }
}
