package org.galvalor.stark.display.adapter;

import android.content.Context;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;

/**
 * Interstitial adapter for a network whose SDK this build does not hold: like the other adapters
 * without their SDK, it reports itself unsupported, so the pipeline never loads through it.
 */
public class DisplayInterstitial extends BaseCustomNetWork {

    @Override
    public void loadAd(Context context, AdRequestParameter requestParameter, AdLoadListener listener) {
        // Fails at once, since no network SDK is present to load from.
        listener.onLoadFail(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND);
    }

    @Override
    public String getSourceTag() {
        return "dp";
    }

    @Override
    public String getSourceParseTag() {
        // AdapterRegistry maps this parse tag to the class, for "dp1:placementId" fallback
        // entries.
        return "dp1";
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        // This must stay false while loadAd can only fail.
        return false;
    }

    /** Receives the network's interstitial events. */
    static class DisplayAdListener {
    }
}
