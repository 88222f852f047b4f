/*
 * Base for strategy sources: subclasses must implement fetchStrategies, which may throw
 * StrategyError. The save and refresh methods default to doing nothing, loadStrategies to
 * returning null, and hasStrategy to returning false.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public abstract class StrategySource {

    protected static String prefix = "";

    public abstract Map<String, AdGroup> fetchStrategies(Context context, String groupKey, String... keys) throws StrategyError;

    public Map<String, AdGroup> loadStrategies(Context context, String groupKey, String... keys) throws StrategyError {
        return null;
    }

    public void saveAd(Context context, String pid, AdGroup group) {
    }

    public void saveStrategies(Context context, Map<String, AdGroup> groups) {
    }

    public void saveTempAd(Context context, String pid, AdGroup group) {
    }

    public void refreshStrategies(Context context, Map<String, AdGroup> groups) {
    }

    public boolean hasStrategy(Context context, String pid, String adType) {
        return false;
    }
}
