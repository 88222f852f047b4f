/*
 * Singleton interstitial manager wrapping a delegate that AdFactory builds for the current ad
 * type. Loads are gated on the global and interstitial switches, and shows on a ShowIntervalGate;
 * both run on a main-thread Handler. The game's listeners are stored so reloadAd can hand them to
 * a newly built delegate and then init, prepare and load it if the remembered activity is alive.
 * reloadAd runs on a strategy change, or once after a creation that found no delegate. Only
 * creation and destruction reach the delegate; the other hooks keep InterstitialAdBase's empty
 * bodies.
 */
package org.galvalor.stark.game.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import org.galvalor.stark.game.ads.interstitial.ShowIntervalGate;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.InterstitialAdBase;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.analytics.AdEventTracker;

public class InterstitialAdManager extends InterstitialAdBase {
    /**
     * Made on the first getInstance call, which also builds the first delegate.
     */
    private static InterstitialAdManager instance;

    /**
     * Null when the ad type matches no implementation; reloadAd replaces it.
     */
    private InterstitialAdBase adDelegate;
    private WeakReference<Activity> activityRef;
    // the game's listeners, handed again to a delegate made after a network switch
    private GameInterstitialAdListener adListener;
    private AdLoadListener loadListener;

    /**
     * Minimum spacing between shows: while the interval has not expired, show does nothing and
     * isAdLoaded returns false.
     */
    private ShowIntervalGate limiter;
    private Handler handler;

    private InterstitialAdManager() {
        handler = new Handler(Looper.getMainLooper());
        adDelegate = AdFactory.createInterstitialAd();
        limiter = new ShowIntervalGate();
    }

    @NonNull
    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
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
        if (GameAdSettings.getInstance().isAdSwitchOn() && GameAdSettings.getInstance().isInterstitialEnabled()) {
            // Logged with the current ad type even when there is no delegate to load.
            AdEventTracker.logDispatch("ad_load", String.valueOf(GameAdSettings.getInstance().getAdType()), "type_interstitial");
            if (adDelegate != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity runnableActivity = activity;
                        if (runnableActivity == null && activityRef != null) {
                            runnableActivity = activityRef.get();
                        }
                        // adDelegate is read when the task runs, so a reload that ran in between
                        // makes this load go to the new delegate.
                        adDelegate.loadAd(runnableActivity);
                    }
                });
            }
        }
    }

    /**
     * Returns true whenever the gate is open, before the delegate shows and even with no delegate;
     * the delegate's result is ignored. markShown runs in the posted task, so two calls made
     * before it runs both pass.
     */
    @Override
    public boolean show() {
        boolean show = false;
        if (limiter.isIntervalExpired()) {
            AdEventTracker.logDispatch("ad_show", String.valueOf(GameAdSettings.getInstance().getAdType()), "type_interstitial");
            if (adDelegate != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adDelegate.show();
                        limiter.markShown();
                    }
                });
            }
            show = true;
        }

        return show;
    }

    /**
     * False during the cooldown, even if the delegate already holds a loaded ad.
     */
    @Override
    public boolean isAdLoaded() {
        if (limiter.isIntervalExpired() && adDelegate != null) {
            return adDelegate.isAdLoaded();
        } else {
            return false;
        }
    }

    /**
     * 设定广告加载监听器
     */
    @Override
    public void setLoadListener(AdLoadListener listener) {
        // Stored so reloadAd can pass it to the next delegate.
        loadListener = listener;
        if (adDelegate != null) {
            adDelegate.setLoadListener(listener);
        }
    }

    @Override
    public void setAdListener(GameInterstitialAdListener listener) {
        adListener = listener;
        if (adDelegate != null) {
            adDelegate.setAdListener(listener);
        }
    }

    /**
     * Remembers the activity and forwards creation. Only when no delegate exists does it queue a
     * retry one second later.
     */
    @Override
    public void onActivityCreated(Activity activity) {

        rememberActivity(activity);
        if (adDelegate != null) {
            adDelegate.onActivityCreated(activity);
        }
        scheduleRetry();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (adDelegate != null) {
            adDelegate.onActivityDestroyed(activity);
        }
        if (activityRef != null) {
            activityRef.clear();
        }
        // Drops every queued load, show and retry for this manager; the delegate itself is kept.
        handler.removeCallbacksAndMessages(null);
    }

    public void reloadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A fresh delegate is created before the activity check, so even with no live
                // activity the old delegate is replaced; the game's listeners move to the new one.
                adDelegate = AdFactory.createInterstitialAd();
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
                    // main-loop pass. The new delegate gets init and prepare but not
                    // onActivityCreated.
                    loadAd(activity);
                }
            }
        });
    }

    private void rememberActivity(Activity activity) {
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * A single retry: if AdFactory still returns null, reloadAd schedules nothing further. Later
     * attempts come only from strategy changes or another creation.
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

}
