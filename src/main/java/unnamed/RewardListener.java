package unnamed;

import org.galvalor.stark.core.AdLoadListener;

/**
 * Load result of a rewarded video adapter.
 */
public interface RewardListener extends AdLoadListener {
    /**
     * Takes the loaded rewarded ad; the other callbacks come from AdLoadListener.
     */
    void onLoaded(BaseRewardAd ad);
}
