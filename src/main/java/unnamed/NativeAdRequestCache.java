/*
 * Maps a request id to its ad so that AnalyzeReporter can find the ad when a failure event
 * arrives; all access is synchronized on the class.
 */
package unnamed;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Request id to BaseNativeAd, held weakly so cached ads can still be collected.
 */
public class NativeAdRequestCache {
    private static HashMap<String, WeakReference<BaseNativeAd>> cache = new HashMap<>(32);

    public static synchronized void put(BaseNativeAd nativeAd) {
        if (nativeAd != null) {
            // Keyed by the loader's request id; a later put with the same id replaces the earlier
            // ad.
            String key = nativeAd.getLoader().getRequest().getRequestId();
            if (!TextUtils.isEmpty(key)) {
                // Recreates the map if it is null; get and remove treat a null map as empty.
                if (cache == null) {
                    cache = new HashMap<>(32);
                }
                cache.put(key, new WeakReference<>(nativeAd));
            }
        }
    }

    public static synchronized void remove(String key) {
        if (cache != null && !TextUtils.isEmpty(key)) {
            cache.remove(key);
        }

    }

    public static synchronized BaseNativeAd get(String key) {
        BaseNativeAd nativeAd = null;
        if (!TextUtils.isEmpty(key) && cache != null) {
            WeakReference<BaseNativeAd> nativeAdRef = cache.get(key);
            // Returns null both for an unknown id and for an ad already collected; collected
            // entries stay in the map until removed.
            nativeAd = nativeAdRef == null ? null : nativeAdRef.get();
        }
        return nativeAd;
    }
}
