package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.core.d;

/**
 * Cache of ads grouped by placement label, each group keyed by ad key; not synchronized.
 */
public class AdCache<Ad extends d> {

    private HashMap<String, LinkedHashMap<String, Ad>> adMap;

    public AdCache() {
        adMap = new HashMap<>();
    }

    public boolean hasValidAd(String placementKey, String adSourceKey, int duration) {
        LinkedHashMap<String, Ad> map = adMap.get(placementKey);
        if (map == null || map.isEmpty()) {
            return false;
        }
        // The ad stored under the preferred source key passes on h() alone; the others also need
        // j() >= duration.
        Ad furtherAd = map.get(adSourceKey);
        if (furtherAd != null && furtherAd.h()) {
            return true;
        }
        Ad ad;
        for (Map.Entry<String, Ad> entry : map.entrySet()) {
            ad = entry.getValue();
            if (ad.h() && ad.j() >= duration) {
                return true;
            }
        }
        return false;
    }

    public Ad pollValidAd(String label, int updateStep) {
        LinkedHashMap<String, Ad> map = adMap.get(label);
        if (map == null || map.isEmpty()) {
            return null;
        }
        Ad ad;
        Iterator<Map.Entry<String, Ad>> iterator;
        for (iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            ad = iterator.next().getValue();
            if (ad != null && ad.h() && ad.j() >= updateStep) {
                iterator.remove();
                return ad;
            }
        }
        return null;
    }

    public Ad pollAd(String label) {
        LinkedHashMap<String, Ad> map = adMap.get(label);
        if (map == null || map.isEmpty()) {
            return null;
        }
        Ad ad;
        Iterator<Map.Entry<String, Ad>> iterator;
        for (iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            ad = iterator.next().getValue();
            // Entries are removed before the check, so ads that fail h() are discarded along the
            // way.
            iterator.remove();
            if (ad != null && ad.h()) {
                return ad;
            }
        }
        return null;
    }

    public Ad removeAd(String label, String adKey, int updateStep) {
        LinkedHashMap<String, Ad> map = adMap.get(label);
        if (map == null || map.isEmpty()) {
            return null;
        }

        Ad ad;
        Iterator<Map.Entry<String, Ad>> iterator;
        for (iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            ad = iterator.next().getValue();
            if (ad != null && ad.h() && ad.j() >= updateStep) {
                iterator.remove();
                return ad;
            }
        }

        // This runs only when no ad met the threshold; the ad under adKey is then removed even if
        // it is returned as null for failing h().
        ad = map.remove(adKey);
        return ad == null || !ad.h() ? null : ad;
    }

    public void putAd(String label, String adKey, Ad ad) {
        LinkedHashMap<String, Ad> map = adMap.get(label);
        if (map == null) {
            map = new LinkedHashMap<>();
            // A new group holds a single ad, so it skips sorting.
            map.put(adKey, ad);
            adMap.put(label, map);
        } else {
            map.put(adKey, ad);
            sortByPriority(label, map);
        }
    }

    //sort list
    private void sortByPriority(String label, LinkedHashMap<String, Ad> map) {
        LinkedHashMap<String, Ad> oldMap = map;
        LinkedHashMap<String, Ad> newMap = new LinkedHashMap<>();
        List<Map.Entry<String, Ad>> list = new ArrayList<>(oldMap.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Ad>>() {
            @Override
            public int compare(Map.Entry<String, Ad> o1, Map.Entry<String, Ad> o2) {
                // Sorts by j() from high to low. The subtraction can overflow for values far apart
                // in sign.
                return Integer.valueOf(o2.getValue().j()).intValue()
                        - Integer.valueOf(o1.getValue().j()).intValue();
            }
        });
        for (Map.Entry<String, Ad> entry : list) {
            newMap.put(entry.getKey(), entry.getValue());
        }
        // Replaces the group map, so older references to it go stale.
        adMap.put(label, newMap);
    }

}
