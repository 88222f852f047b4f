/*
 * Exposes banner ads to the game through BaseAd. Load, show, hide, loaded-state and listener calls
 * go to the BannerAdManager singleton, while init starts the SDK and prepare registers adapters
 * through SdkInit. The adapter's only state is a weak reference to the activity from
 * onActivityCreated, which showBanner needs, so onActivityCreated must run before any show.
 */
package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.ads.manager.BannerAdManager;
import org.galvalor.stark.game.base.BaseAd;

public class BannerAdapter extends BaseAd {

    /**
     * Held weakly so the adapter does not keep an activity alive. Only onActivityCreated sets it.
     */
    private WeakReference<Activity> activityRef;

    public void setAdListener(GameBannerEventAdListener gameAdListener) {
        BannerAdManager.getInstance().setBannerListener(gameAdListener);
    }

    @Override
    public void init(Context context) {
        SdkInit.initSdk(context);
    }

    @Override
    public void prepare(Activity activity) {
        SdkInit.registerAdapters(activity);
    }

    @Override
    public void loadAd(Activity activity) {
        // The activity argument is not used. The manager loads without it.
        BannerAdManager.getInstance().load();
    }

    public boolean showBanner(String position) {
        // Calling this before onActivityCreated throws NullPointerException, because activityRef is still
        // null. It returns false once the activity has been collected.
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        BannerAdManager.getInstance().show(activity, position);
        return true;
    }

    public void hideBanner() {
        BannerAdManager.getInstance().hide();
    }

    @Override
    public boolean isAdLoaded() {
        // Loaded means the manager holds a cached banner. No load is started here.
        return BannerAdManager.getInstance().hasCache();
    }

    @Override
    public void setLoadListener(AdLoadListener adLoadListener) {
        BannerAdManager.getInstance().setAdLoadListener(adLoadListener);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Each call replaces the reference, so showBanner uses the most recently created activity.
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
