/*
 * Abstract contract shared by the ad kinds. An ad is initialised with a Context, prepared and
 * loaded against an Activity, reports loading through a listener and answers whether an ad is
 * loaded, on top of the lifecycle hooks.
 */
package org.galvalor.stark.game.base;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.game.ads.listener.AdLoadListener;

/**
 * Base Ad Lifecycle
 */
public abstract class AdBase implements ActivityAdLifecycle {

    /**
     * Init
     */
    public abstract void init(Context context);

    public abstract void prepare(Activity activity);

    public abstract void setLoadListener(AdLoadListener adListener);

    public abstract void loadAd(Activity activity);

    public abstract boolean isAdLoaded();
}
