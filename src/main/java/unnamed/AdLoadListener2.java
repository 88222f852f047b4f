package unnamed;

import org.galvalor.stark.core.AdLoadListener;

/**
 * Load result of an interstitial adapter.
 */
public interface AdLoadListener2 extends AdLoadListener {
    void onLoaded(BaseInterstitialAd ad);
}
