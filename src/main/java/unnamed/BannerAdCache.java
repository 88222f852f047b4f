/*
 * Provides one process-wide AdCache for banner ads, created on the first getInstance call.
 */
package unnamed;

import org.galvalor.stark.core.wrapperads.AdWrapper;

public class BannerAdCache extends AdCache<AdWrapper> {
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
