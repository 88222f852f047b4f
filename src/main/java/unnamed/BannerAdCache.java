package unnamed;

import org.galvalor.stark.core.wrapperads.a;

/**
 * One process-wide cache for banner ads; created lazily under a lock.
 */
public class BannerAdCache extends AdCache<a> {
    private static BannerAdCache instance = null;

    public synchronized static BannerAdCache getInstance() {
        if (instance == null) {
            instance = new BannerAdCache();
        }
        return instance;
    }

    private BannerAdCache() {
    }
}
