package unnamed;

import org.galvalor.stark.core.AdLoadListener;

/**
 * Load result of a native or banner adapter.
 */
public interface NativeListener extends AdLoadListener {
    /**
     * Takes the loaded native or banner ad; the other callbacks come from AdLoadListener.
     */
    void onLoaded(BaseNativeAd ad);
}
