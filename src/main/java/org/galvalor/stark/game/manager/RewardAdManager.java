/*
 * Singleton rewarded-ad manager wrapping a delegate that AdFactory builds for the current ad type.
 * Loads, gated on the global and reward switches, and shows both run on a main-thread Handler. All
 * five lifecycle hooks reach the delegate. Creation also remembers the activity weakly and, if no
 * delegate exists, queues one reload a second later. reloadAd also runs on strategy changes. It
 * builds a new delegate and passes it the stored listeners, then inits, prepares and loads it if
 * the remembered activity is alive.
 */
package org.galvalor.stark.game.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.RewardAdBase;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.analytics.AdEventTracker;

/**
 * 激励视频广告
 */
public class RewardAdManager extends RewardAdBase {
    private static RewardAdManager instance;
    /**
     * Null when the ad type matches no implementation; reloadAd replaces it.
     */
    private RewardAdBase adDelegate;
    private WeakReference<Activity> activityRef;
    // the game's listeners, handed again to a delegate made after a network switch
    private GameRewardAdListener adListener;
    private AdLoadListener loadListener;
    /**
     * Main-looper Handler; onActivityDestroyed removes all of its pending tasks.
     */
    private Handler handler;

    private RewardAdManager() {
        handler = new Handler(Looper.getMainLooper());
        adDelegate = AdFactory.createRewardAd();
    }

    @NonNull
    public static synchronized RewardAdManager getInstance() {
        if (instance == null) {
            instance = new RewardAdManager();
        }
        return instance;
    }

    @Override
    public void setAdListener(GameRewardAdListener listener) {
        adListener = listener;
        if (adDelegate != null) {
            adDelegate.setAdListener(listener);
        }
    }

    @Override
    public void init(Context context) {
        if (adDelegate != null) {
            adDelegate.init(context);
        }
    }

    @Override
    public void prepare(Activity activity) {
        if (adDelegate != null) {
            adDelegate.prepare(activity);
        }
    }

    @Override
    public void loadAd(Activity activity) {
        if (GameAdSettings.getInstance().isAdSwitchOn() && GameAdSettings.getInstance().isRewardEnabled()) {
            // Logged before the delegate check, so the dispatch is recorded even when nothing can
            // load.
            AdEventTracker.logDispatch("ad_load", String.valueOf(GameAdSettings.getInstance().getAdType()), "type_reward");
            if (adDelegate != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity runnableActivity = activity;
                        if (runnableActivity == null && activityRef != null) {
                            runnableActivity = activityRef.get();
                        }
                        // adDelegate is read when the task runs, so a reload that ran first on
                        // this Handler makes the load go to the new delegate.
                        adDelegate.loadAd(runnableActivity);
                    }
                });
            }
        }
    }

    /**
     * There is no show interval here. It always returns true, before the delegate shows and
     * whatever the delegate's show returns.
     */
    @Override
    public boolean show() {
        AdEventTracker.logDispatch("ad_show", String.valueOf(GameAdSettings.getInstance().getAdType()), "type_reward");
        if (adDelegate != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adDelegate.show();
                }
            });
        }
        return true;
    }

    @Override
    public boolean isAdLoaded() {
        if (adDelegate != null) {
            return adDelegate.isAdLoaded();
        }
        return false;
    }

    @Override
    public void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
        if (adDelegate != null) {
            adDelegate.setLoadListener(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {

        rememberActivity(activity);
        if (adDelegate != null) {
            adDelegate.onActivityCreated(activity);
        }
        scheduleRetry();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (adDelegate != null) {
            adDelegate.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (adDelegate != null) {
            adDelegate.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (adDelegate != null) {
            adDelegate.onActivityPaused(activity);
        }
    }

    /**
     * Clearing the Handler drops queued loads, shows and the retry; the delegate is kept for the
     * next creation.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (adDelegate != null) {
            adDelegate.onActivityDestroyed(activity);
        }
        if (activityRef != null) {
            activityRef.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }

    private void rememberActivity(Activity activity) {
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * One-shot: reloadAd does not reschedule itself if the factory still returns null.
     */
    private void scheduleRetry() {
        if (adDelegate == null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadAd();
                }
            }, 1000);
        }
    }

    public void reloadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The delegate is swapped unconditionally, before the activity check; the game's
                // listeners move to the new one.
                adDelegate = AdFactory.createRewardAd();
                if (adDelegate != null) {
                    adDelegate.setAdListener(adListener);
                    adDelegate.setLoadListener(loadListener);
                }
                if (activityRef != null) {
                    Activity activity = activityRef.get();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    init(AppGlobals.context);
                    prepare(activity);
                    // loadAd re-checks the switches and posts again, so the load runs on a later
                    // main-loop pass.
                    loadAd(activity);
                }
            }
        });
    }

}
