/*
 * Provides one process-wide AdCache for reward ads, created lazily by the synchronized
 * getInstance.
 */
package unnamed;

import org.galvalor.stark.core.wrapperads.AdWrapper;

public class RewardAdCache extends AdCache<AdWrapper> {
    private static RewardAdCache instance = null;

    public synchronized static RewardAdCache getInstance() {
        if (instance == null) {
            instance = new RewardAdCache();
        }
        return instance;
    }

    private RewardAdCache() {
    }
}
