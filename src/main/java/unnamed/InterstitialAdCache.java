/*
 * Provides one process-wide AdCache for interstitial ads, created lazily by the synchronized
 * getInstance.
 */
package unnamed;

import org.galvalor.stark.core.wrapperads.AdWrapper;

public class InterstitialAdCache extends AdCache<AdWrapper> {
    private static InterstitialAdCache instance = null;

    public synchronized static InterstitialAdCache getInstance() {
        if (instance == null) {
            instance = new InterstitialAdCache();
        }
        return instance;
    }

    private InterstitialAdCache() {
    }
}
