/*
 * Holds loaded native ads in one process-wide list, kept sorted by weight with the highest first.
 * push adds an ad and re-sorts the list. poll hands out the best entry that is still usable, and
 * getCachedNames reports usable entries while discarding the rest. An entry counts as usable only
 * if it is non-null, not a video ad, not destroyed and not expired, and unusable entries are
 * released when they are dropped.
 */
package org.galvalor.stark.game.ads.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.openapi.NativeAd;

public class AdCachePool {
    private static AdCachePool instance;
    private List<NativeAd> pool;
    private int capacity;

    private AdCachePool() {
        pool = new ArrayList<>();
        // Read once when the singleton is built, so later changes to the setting do not alter
        // isFull.
        capacity = GameAdSettings.getInstance().getMaxLoadCount();
    }

    public static AdCachePool getInstance() {
        if (instance == null) {
            synchronized (AdCachePool.class) {
                if (instance == null) {
                    instance = new AdCachePool();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存池是否为空
     */
    public boolean isEmpty() {
        return pool.isEmpty();
    }

    private boolean isEntryValid(NativeAd cacheEntry) {
        return cacheEntry != null
                && !cacheEntry.isVideoAd()
                && !cacheEntry.isDestroyed()
                && !cacheEntry.isExpired();
    }

    public String getCachedNames() {
        StringBuilder sb = new StringBuilder();
        if (pool.isEmpty()) {
            return sb.toString();
        }
        Iterator<NativeAd> iterator = pool.iterator();
        while (iterator.hasNext()) {
            NativeAd cacheEntry = iterator.next();
            boolean valid = isEntryValid(cacheEntry);
            if (valid) {
                String sampleClassName = cacheEntry.getSampleClassName();
                // Entries with no sample class name, or with one containing FacebookLiteBanner,
                // stay in the pool but are left out of the list. Each name is followed by a comma,
                // so entries A and B give "A,B,".
                if (!TextUtils.isEmpty(sampleClassName) && !sampleClassName.contains("FacebookLiteBanner")) {
                    sb.append(cacheEntry.getSampleClassName()).append(",");
                }
            } else {
                //需要移除该cacheEntry
                cacheEntry.release();
                iterator.remove();
            }
        }
        return sb.toString();
    }

    public NativeAd poll() {
        NativeAd cacheEntry;
        while (!pool.isEmpty()) {
            // Removing index 0 takes the highest weight first. Null and unusable entries are used
            // up on the way, and null is returned when nothing usable is left.
            cacheEntry = pool.remove(0);
            if (cacheEntry == null) {
                continue;
            }
            if (isEntryValid(cacheEntry)) {
                return cacheEntry;
            } else {
                cacheEntry.release();
            }
        }
        return null;
    }

    public synchronized void push(NativeAd cacheEntry) {
        pool.add(cacheEntry);
        sortEntries();
    }

    public boolean isFull() {
        return pool.size() >= capacity;
    }

    public boolean hasAds() {
        // 有缓存
        return !isEmpty();
    }

    /**
     * 比较规则:
     * 按权重降序
     */
    private void sortEntries() {
        if (pool.isEmpty() || pool.size() <= 1) {
            return;
        }
        Collections.sort(pool, new Comparator<NativeAd>() {
            @Override
            public int compare(NativeAd nativeAd, NativeAd nativeAd2) {
                return compareByWeight(nativeAd, nativeAd2);
            }

            public int compareByWeight(NativeAd nativeAd, NativeAd nativeAd2) {
                // Gives descending order: weights 5 and 8 give 8 - 5 = 3, so the weight-8 ad sorts
                // first. Collections.sort is stable, so ads with equal weights keep their
                // insertion order.
                return nativeAd2.getWeight() - nativeAd.getWeight();
            }
        });
    }
}
