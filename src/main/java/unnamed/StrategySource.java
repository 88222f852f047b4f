package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Subclasses must fetch strategies. Every other operation is optional and by default does nothing,
 * returns null, or returns false.
 */
public abstract class StrategySource {

    protected static String prefix = "";

    /**
     * Throws StrategyError when the fetch fails, and the error carries a code that can be mapped
     * with toErrorCode.
     */
    public abstract Map<String, AdGroup> fetchStrategies(Context con, String sessionKey, String... positionIds) throws StrategyError;

    public Map<String, AdGroup> loadStrategies(Context con, String sessionKey, String... positionIds) throws StrategyError {
        return null;
    }

    public void saveAd(Context con, String sessionKey, AdGroup strategy) {
    }

    public void saveStrategies(Context con, Map<String, AdGroup> session) {
    }

    public void saveTempAd(Context con, String sessionKey, AdGroup strategy) {
    }

    public void refreshStrategies(Context con, Map<String, AdGroup> session) {
    }

    public boolean hasStrategy(Context con, String sessionKey, String positionId) {
        return false;
    }
}
