/*
 * Provides one process-wide AdCache for native ads, created lazily by the synchronized
 * getInstance.
 */
package unnamed;

import org.galvalor.stark.core.wrapperads.AdWrapper;

public class NativeAdCache extends AdCache<AdWrapper> {
    private static NativeAdCache instance = null;

    public synchronized static NativeAdCache getInstance() {
        if (instance == null) {
            instance = new NativeAdCache();
        }
        return instance;
    }

    private NativeAdCache() {
    }
}
