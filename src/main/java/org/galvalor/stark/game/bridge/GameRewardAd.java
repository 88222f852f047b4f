/*
 * Adapts the game's RewardAdBase interface onto RewardAdLoader. It also passes activity lifecycle
 * events through to StarkSdk, so the SDK sees each create, start, resume, pause and destroy.
 */
package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.content.Context;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.ads.reward.RewardAdLoader;
import org.galvalor.stark.game.base.RewardAdBase;
import org.galvalor.stark.openapi.StarkSdk;

public class GameRewardAd extends RewardAdBase {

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
        // The activity argument is unused here.
        RewardAdLoader.getInstance().load();
    }

    @Override
    public boolean show() {
        boolean showSuccess = false;
        // True means an ad was reported ready before showAd was called, not that the ad was shown.
        if (isAdLoaded()) {
            RewardAdLoader.getInstance().showAd();
            showSuccess = true;
        }
        return showSuccess;
    }

    @Override
    public boolean isAdLoaded() {
        return RewardAdLoader.getInstance().hasRewardAd();
    }

    @Override
    public void setLoadListener(AdLoadListener adLoadListener) {
        RewardAdLoader.getInstance().setLoadListener(adLoadListener);
    }

    @Override
    public void setAdListener(GameRewardAdListener adListener) {
        RewardAdLoader.getInstance().setRewardListener(adListener);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // StarkSdk.onCreate is called before the null check, so it also receives a null activity.
        StarkSdk.onCreate(activity);
        if (activity != null) {
            // The application context is passed to init. initSdk also needs AppGlobals.application
            // to be set, and it returns early once the SDK is initialised.
            Context context = activity.getApplicationContext();
            init(context);
            prepare(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        StarkSdk.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        StarkSdk.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        StarkSdk.onPause(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        StarkSdk.onDestroy(activity);
    }
}
