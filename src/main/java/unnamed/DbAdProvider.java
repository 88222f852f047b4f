/*
 * Stores and reads AdGroups through StrategyStore as one of the StrategySource implementations.
 * fetchStrategies loads by group key, loadStrategies queries with an empty group key, saves write
 * groups, and the temp methods merge them. Every store call is wrapped so that an exception
 * becomes null, false or a silent no-op. One shared instance is created lazily by getInstance.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DbAdProvider extends StrategySource {

	protected static String keyPrefix = "";

    private static DbAdProvider instance;

	public static DbAdProvider getInstance(){
		if(instance == null){
			synchronized (DbAdProvider.class){
				if(instance == null){
					instance = new DbAdProvider();
				}
			}
		}
		return instance;
	}
	
	private DbAdProvider(){}

	@Override
	public Map<String,AdGroup> fetchStrategies(Context context, String groupKey, String... keys) {
        // Reading from the store depends on StrategySettings being enabled. loadStrategies below does not
        // check it.
        if(!StrategySettings.isEnabled() || keys == null || keys.length == 0){
            return null;
        }
        try {
            return StrategyStore.getInstance(context).loadStrategies(groupKey, keys);
        } catch (Exception e) {
        }
        return null;
	}

    @Override
    public Map<String,AdGroup> loadStrategies(Context context, String groupKey, String... keys) {
        if(keys == null || keys.length == 0){
            return null;
        }
        try {
            return StrategyStore.getInstance(context).queryStrategies("", true, keys);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void saveAd(Context context, String pid, AdGroup group){
        Map<String, AdGroup> map = new HashMap<String, AdGroup>();
        map.put(pid, group);
        saveStrategies(context, map);
    }

    @Override
    public void saveStrategies(Context context, Map<String, AdGroup> groups) {
        if(groups != null && groups.size() != 0){
            try {
                StrategyStore.getInstance(context).saveStrategies(groups);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void saveTempAd(Context context, String pid, AdGroup group) {
        Map<String, AdGroup> map = new HashMap<String, AdGroup>();
        map.put(pid, group);
        refreshStrategies(context, map);
    }

    @Override
	public void refreshStrategies(Context context, Map<String, AdGroup> groups) {
        if(groups != null && groups.size() != 0){
            try {
                StrategyStore.getInstance(context).mergeStrategies(groups, true);
            } catch (Exception e) {
            }
        }
	}

	@Override
	public boolean hasStrategy(Context context, String pid, String adType) {
		try{
			return StrategyStore.getInstance(context).clearRes(pid, adType) > 0;
		}catch (Exception e){
		}
		return false;
	}
}
