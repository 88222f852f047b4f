/*
 * Keeps AdGroups in two in-memory LRU caches, a main cache and a temp cache, as a StrategySource.
 * saveAd, saveStrategies and fetchStrategies use the main cache; saveTempAd, refreshStrategies and
 * loadStrategies use the temp cache. Both reads go through fetchCachedAds, which stamps each
 * returned group with type "1" and can overwrite its group key. hasStrategy removes the pid from
 * the temp cache and asks the main cache's group to clear ads of a type. One shared instance is
 * created lazily by getInstance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class LruAdCache extends StrategySource {
    protected static String keyPrefix = "";

    private static LruAdCache instance;

	public static LruAdCache getInstance(){
		if(instance == null){
			synchronized (LruAdCache.class){
				if(instance == null){
					instance = new LruAdCache();
				}
			}
		}
		return instance;
	}
	
	private LruAdCache(){}

    /**
     * Because sizeOf is 1, the limit of 32 counts groups. Putting a 33rd pid evicts the least
     * recently used one.
     */
    private final LruCache<String, AdGroup> memoryCache = new LruCache<String, AdGroup>(32) {
		@Override
		protected int sizeOf(String key, AdGroup value) {
			return entrySize(key, value);
		}

		// each entry counts as one of the 32 cached positions
		protected int entrySize(String key, AdGroup value) {
			return 1;
		}
	};

    /**
     * A separate cache of the same size, so temp entries never evict main entries.
     */
    private final LruCache<String, AdGroup> tempCache = new LruCache<String, AdGroup>(32) {
        @Override
        protected int sizeOf(String key, AdGroup value) {
            return entrySize(key, value);
        }

        protected int entrySize(String key, AdGroup value) {
            return 1;
        }
    };

	@Override
	public Map<String, AdGroup> fetchStrategies(Context context, String groupKey, String... keys) {
		// The main cache is consulted only while StrategySettings is enabled. The temp cache read in
		// loadStrategies ignores that flag and the group key.
		return getCachedAds(groupKey, keys, memoryCache);
	}

	@Override
	public Map<String, AdGroup> loadStrategies(Context context, String groupKey, String... keys) {
		return fetchCachedAds("", keys, tempCache, true);
	}

	@Override
	public void saveAd(Context context, String pid, AdGroup group) {
		// Android's LruCache throws NullPointerException for a null key or value; saveStrategies
		// handles a null group as a removal instead.
		memoryCache.put(pid, group);
	}

	@Override
	public void saveStrategies(Context context, Map<String, AdGroup> groups) {
		if(groups == null || groups.size()==0){
			return;
		}
		for(Map.Entry<String, AdGroup> e : groups.entrySet()){
            AdGroup g = e.getValue();
            // A null group removes that pid's cached entry, so callers can clear entries through
            // this map.
            if(g==null){
                memoryCache.remove(e.getKey());
                continue;
            }
            memoryCache.put(e.getKey(), e.getValue());
		}
	}

    @Override
    public void saveTempAd(Context context, String pid, AdGroup group) {
        tempCache.put(pid, group);
    }

    @Override
    public void refreshStrategies(Context context, Map<String, AdGroup> groups) {
        if(groups == null || groups.size()==0){
            return;
        }

        for(Map.Entry<String, AdGroup> e : groups.entrySet()){
            AdGroup g = e.getValue();
            if(g==null){
                tempCache.remove(e.getKey());
                continue;
            }
            tempCache.put(e.getKey(), e.getValue());
        }
    }

    @Override
	public boolean hasStrategy(Context context, String pid, String adType) {
        // The pid is dropped from the temp cache before the main cache is checked, whatever the
        // main cache holds.
        if(memoryCache != null)
            tempCache.remove(pid);

        if(memoryCache == null){
			return false;
		}
		AdGroup group = memoryCache.get(pid);
		if(group == null){
			return false;
		}
		// The result is whatever clearAdsFor reports for the cached group.
		return group.clearAdsFor(adType);
	}

	private Map<String, AdGroup> getCachedAds(String groupKey, String[] pids, LruCache<String, AdGroup> cache){
        return fetchCachedAds(groupKey, pids, cache, false);
    }

    /**
     * isRefresh skips the StrategySettings check. Pids with no hit are left out, so the result can
     * be an empty map. The returned groups are the cached objects themselves, so the group key and
     * type set here also change the cached entries.
     */
    private Map<String, AdGroup> fetchCachedAds(String groupKey, String[] pids, LruCache<String, AdGroup> cache, boolean isRefresh){
        if(isRefresh||StrategySettings.isEnabled()){
            if(pids==null || pids.length==0){
                return null;
            }
            if(cache==null){
                return null;
            }
            Map<String, AdGroup> map = new HashMap<String, AdGroup>();
            for(String pid : pids){
                AdGroup group = cache.get(pid);
                if(group == null){
                    cache.remove(pid);
                    continue;
                }
                if(!TextUtils.isEmpty(groupKey)){
                    group.setGroupKey(groupKey);
                }
                // Overwrites whatever type the group had when it was saved.
                group.setType("1");
                map.put(pid, group);
            }
            return map;
        }
        return null;
    }
}
