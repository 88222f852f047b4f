package org.galvalor.stark.core;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.common.LifecycleListener;

/**
 * Base of every network adapter. CustomNetworkFactory creates one by class name with its no-arg
 * constructor for each load; StarkSdk creates one per listed adapter to call init/initActivity.
 */
public abstract class BaseCustomNetWork {

    /**
     * The result must reach the listener. An adapter that cannot load calls onLoadFail, as
     * DisplayInterstitial does.
     */
    public abstract void loadAd(Context context, AdRequestParameter requestParameter, AdLoadListener listener);

    public void init(Context context) {
    }

    public void initActivity(Activity activity) {
    }

    public abstract String getSourceTag();

    public abstract String getSourceParseTag();

    public abstract void destroy();

    /**
     * False marks an adapter whose SDK is absent, so the pipeline does not load through it.
     */
    public abstract boolean isSupport();

    public LifecycleListener getLifecycleListener() {
        // Adapters with no lifecycle needs return none.
        return null;
    }
}
