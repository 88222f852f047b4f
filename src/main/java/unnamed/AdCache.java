/*
 * Stores ads in two levels of maps: a label maps to an insertion-ordered map from source key to
 * ad. putAd adds an ad. When the label already has a map, putAd rebuilds that map in descending
 * weight order, so the scans in the poll and remove methods meet heavier ads first. hasValidAd
 * only inspects the map, while pollValidAd, pollAd and removeAd take out the ad they return. No
 * method locks, and each subclass shown exposes one shared instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.core.wrapperads.AdWrapper;

public class AdCache<Ad extends AdWrapper> {

    /**
     * The outer key is the label passed to each method, and the inner LinkedHashMap's iteration
     * order is the order every scan follows.
     */
    private HashMap<String, LinkedHashMap<String, Ad>> adMap;

    public AdCache() {
        adMap = new HashMap<>();
    }

    public boolean hasValidAd(String placementKey, String adSourceKey, int minWeight) {
        LinkedHashMap<String, Ad> map = adMap.get(placementKey);
        if (map == null || map.isEmpty()) {
            return false;
        }
        // The ad stored under the preferred source key passes on isValid() alone; the others also
        // need getWeight() >= minWeight.
        Ad preferredAd = map.get(adSourceKey);
        if (preferredAd != null && preferredAd.isValid()) {
            return true;
        }
        Ad ad;
        // Stops at the first ad in map order that passes. For example, with minWeight 3, an ad of
        // weight 2 makes this return true only when it sits under adSourceKey.
        for (Map.Entry<String, Ad> entry : map.entrySet()) {
            ad = entry.getValue();
            if (ad.isValid() && ad.getWeight() >= minWeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns and removes the first ad in map order that is valid and has weight at least
     * minWeight. Ads that fail and come before it stay in the map. Returns null when no ad
     * qualifies.
     */
    public Ad pollValidAd(String label, int minWeight) {
        LinkedHashMap<String, Ad> map = adMap.get(label);
        if (map == null || map.isEmpty()) {
            return null;
        }
        Ad ad;
        Iterator<Map.Entry<String, Ad>> iterator;
        for (iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            ad = iterator.next().getValue();
            if (ad != null && ad.isValid() && ad.getWeight() >= minWeight) {
                iterator.remove();
                return ad;
            }
        }
        return null;
    }

    /**
     * Ignores weight entirely. When no ad is valid, the inner map ends up empty but stays
     * registered under the label in adMap.
     */
    public Ad pollAd(String label) {
        LinkedHashMap<String, Ad> map = adMap.get(label);
        if (map == null || map.isEmpty()) {
            return null;
        }
        Ad ad;
        Iterator<Map.Entry<String, Ad>> iterator;
        for (iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            ad = iterator.next().getValue();
            // Entries are removed before the check, so ads that fail isValid() are discarded along
            // the way.
            iterator.remove();
            if (ad != null && ad.isValid()) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Uses the same scan as pollValidAd, so adKey is consulted only as a fallback.
     */
    public Ad removeAd(String label, String adKey, int minWeight) {
        LinkedHashMap<String, Ad> map = adMap.get(label);
        if (map == null || map.isEmpty()) {
            return null;
        }

        Ad ad;
        Iterator<Map.Entry<String, Ad>> iterator;
        for (iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            ad = iterator.next().getValue();
            if (ad != null && ad.isValid() && ad.getWeight() >= minWeight) {
                iterator.remove();
                return ad;
            }
        }

        // This runs only when no ad met the threshold; the ad under adKey is then removed even if
        // it is returned as null for failing isValid().
        ad = map.remove(adKey);
        return ad == null || !ad.isValid() ? null : ad;
    }

    /**
     * The first ad for a label creates its map without sorting. Re-putting an existing key
     * replaces the value in its old position before the resort. Example: put A with weight 1, then
     * B with weight 5, and the order becomes B, A.
     */
    public void putAd(String label, String adKey, Ad ad) {
        LinkedHashMap<String, Ad> map = adMap.get(label);
        if (map == null) {
            map = new LinkedHashMap<>();
            map.put(adKey, ad);
            adMap.put(label, map);
        } else {
            map.put(adKey, ad);
            sortByPriority(label, map);
        }
    }

    //sort list
    private void sortByPriority(String label, LinkedHashMap<String, Ad> map) {
        // Builds a fresh map and swaps it into adMap, so any reference still held to the old inner
        // map no longer reflects the cache. Collections.sort is stable, so equal weights keep
        // their previous relative order.
        LinkedHashMap<String, Ad> newMap = new LinkedHashMap<>();
        List<Map.Entry<String, Ad>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Ad>>() {
            @Override
            public int compare(Map.Entry<String, Ad> o1, Map.Entry<String, Ad> o2) {
                // Sorts by getWeight() from high to low. The subtraction can overflow for values far apart
                // in sign.
                return o2.getValue().getWeight() - o1.getValue().getWeight();
            }
        });
        for (Map.Entry<String, Ad> entry : list) {
            newMap.put(entry.getKey(), entry.getValue());
        }
        adMap.put(label, newMap);
    }

}
