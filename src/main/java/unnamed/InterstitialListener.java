package unnamed;

import org.galvalor.stark.core.AdLoadListener;

/**
 * Load result of an interstitial adapter.
 */
public interface InterstitialListener extends AdLoadListener {
    /**
     * Takes the loaded ad; the other callbacks come from AdLoadListener.
     */
    void onLoaded(BaseInterstitialAd ad);
}
