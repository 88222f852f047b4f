/*
 * Builds AdGroups from locally supplied parameter strings instead of a server reply. buildAds
 * takes a map from placement id to a comma-separated list of key:id pairs. buildAd turns each
 * usable pair into a one-entry tier whose adapter class comes from AdapterRegistry.
 * fetchStrategies returns null, so this source gives nothing through the generic fetch call. One
 * shared instance is created lazily by getInstance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.openapi.AdapterRegistry;

public class AthenaAdProvider extends StrategySource {
	protected static String keyPrefix = "";

    private static AthenaAdProvider instance;

    /**
     * With these separators a value such as "ath:123,xyz0:456" holds two pairs.
     */
    private final String pairSeparator = ",";
    private final String keySeparator = ":";
    private final String defaultType = "0";
    private final String athenaKey = "ath";

	public static AthenaAdProvider getInstance(){
		if(instance == null){
			synchronized (AthenaAdProvider.class){
				if(instance == null){
					instance = new AthenaAdProvider();
				}
			}
		}
		return instance;
	}
	
	private AthenaAdProvider(){}

	@Override
	public Map<String, AdGroup> fetchStrategies(Context context, String groupKey, String... pids) {
        return null;
	}

    /**
     * Null or empty params give null, not an empty map. Every group shares one load time. Pids for
     * which buildAd returns null are left out: that happens with a null context, an empty pid or
     * an empty request id.
     */
    public Map<String, AdGroup> buildAds(Context context, String requestId, Map<String, String> params) {
        if(params == null || params.size()==0){
            return null;
        }
        Map<String, AdGroup> result = new HashMap<String, AdGroup>();
        long startTime = System.currentTimeMillis();
        for(Map.Entry<String, String> e : params.entrySet()){
            String pid = e.getKey();
            AdGroup group = buildAd(context, pid, requestId, e.getValue(), startTime);
            if(group != null){
                result.put(pid, group);
            }
        }
        return result;
    }

    private AdGroup buildAd(Context context, String pid, String requestId, String adPairs, long loadTime) {
        if(context == null || TextUtils.isEmpty(pid) || TextUtils.isEmpty(requestId)){
            return null;
        }
        AdGroup group = new AdGroup(pid);
        group.setGroupKey(requestId);
        group.setType(defaultType);
        // Error 3207 is set first and cleared only when a pair yields an entry, so a string with
        // no usable pair returns a group that still carries this error.
        group.error = new StrategyError("3207");

        if(TextUtils.isEmpty(adPairs)){
            return group;
        }

        // String.split drops trailing empty strings; in "a:1,,b:2" the empty middle element is
        // skipped below.
        String[] pairs = adPairs.split(pairSeparator);
        if(pairs.length == 0){
            return group;
        }

        // include athena ad and direct param ad
        int index = 0;
        for(String p : pairs){
            if(TextUtils.isEmpty(p)){
                continue;
            }
            // A pair must split into exactly two non-empty parts, so "a:1:2" and "a:" are skipped.
            String[] kv = p.split(keySeparator);
            if(kv.length != 2 || TextUtils.isEmpty(kv[0]) || TextUtils.isEmpty(kv[1])){
                continue;
            }
            String key = kv[0];
            // Only keys ending in 0 change, and then every "0" is removed: "ath0" becomes "ath"
            // and "a0b0" becomes "ab".
            if(key.endsWith("0")){
                key = key.replaceAll("0", "");
            }
            // A key with no registered adapter is skipped and does not use up a tier number.
            String className = AdapterRegistry.getClassName(context, key);
            if(TextUtils.isEmpty(className)){
                continue;
            }

            List<AdEntry> adList = new ArrayList<AdEntry>();
            AdEntry adEntry = new AdEntry();

            adEntry.setSourceKey(key.equalsIgnoreCase(athenaKey) ? "1" : "2");
            // Each accepted pair is its own tier of one entry, numbered 1, 2, 3 in pair order.
            adEntry.setEchelonLevel(++index);
            adEntry.setIndexInEchelon(1);
            adEntry.setLoadTime(loadTime);
            adEntry.setClassName(className);
            // The id is placed in a small JSON string that serves as both placement id and adapter
            // config.
            String localParams = "{\"ad_pid\": \""+kv[1]+"\"}";
            adEntry.setPlacementId(localParams);
            adEntry.parseConfig(className, localParams);

            adList.add(adEntry);
            group.addAdList(adList);
            group.error = null;
        }
        return group;
    }
}
