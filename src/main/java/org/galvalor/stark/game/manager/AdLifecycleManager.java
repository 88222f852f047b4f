/*
 * Wires the ad system into the app. start installs event-log forwarding, fetches remote config,
 * initialises consent and registers activity lifecycle callbacks. The callbacks treat the first
 * created activity as the entry point and forward only its lifecycle to the reward, interstitial
 * and banner managers, loading all three when it is created. A strategy change reported by
 * RemoteConfigManager triggers reloadAd on all three managers. Each manager queues that work on
 * its own main-thread Handler.
 */
package org.galvalor.stark.game.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;

import org.galvalor.stark.game.readiness.ReloadReceiver;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.game.analytics.AdLogBridge;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.EventLogger;

/**
 * 生命周期管理
 */
public class AdLifecycleManager {

    /**
     * Made on the first getInstance call; later calls ignore their Context argument.
     */
    private static AdLifecycleManager instance;
    private RemoteConfigManager remoteConfig;

    private AdLifecycleManager(Context context) {
        remoteConfig = new RemoteConfigManager(context);
    }

    @NonNull
    public static synchronized AdLifecycleManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdLifecycleManager(context);
        }
        return instance;
    }

    /**
     * Callbacks registered here see only activities created afterwards; firstActivityName is taken
     * from the first creation they observe.
     */
    public void start(@NonNull Application app) {
        //Logger
        initLogger();
        //Remote AdConfig
        remoteConfig.fetchConfig();

        ConsentProvider.init(app.getApplicationContext());

        // The listener is attached after fetchConfig, and RemoteConfigManager drops updates that
        // arrive while no listener is set. The new strategy value itself is unused here: each
        // manager re-reads the ad type through AdFactory.
        remoteConfig.setListener(new RemoteConfigManager.StrategyListener() {
            @Override
            public void onStrategyChanged(int newStrategy) {
                reloadAllAds();
            }
        });
        //register Activity lifecycle callbacks
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initLogger() {
        // Both logEvent overloads pass only eventId and extra to AdLogBridge, so the second one
        // drops its name argument. The floating-view methods do nothing.
        EventLogger.setCallback(new EventLogger.Callback() {
            @Override
            public void logEvent(int eventId, Bundle extra) {
                AdLogBridge.log(eventId, extra);
            }

            @Override
            public void logEvent(String name, int eventId, Bundle extra) {
                AdLogBridge.log(eventId, extra);
            }

            public void onFloatingViewGone(String pkgName) {

            }

            public void onFloatingViewShownAtDuration(String pkgName, long duration) {

            }

            public void onFloatingViewVisible(String pkgName) {

            }
        });
    }

    /**
     * Each reloadAd only posts to that manager's Handler, so this returns before any reload runs.
     * The reward and interstitial managers rebuild their delegate and load it. The banner manager
     * only re-inits and prepares its existing adapter.
     */
    private void reloadAllAds() {
        RewardAdManager.getInstance().reloadAd();
        InterstitialAdManager.getInstance().reloadAd();
        BannerAdManager.getInstance().reloadAd();
    }

    /**
     * Only detaches the strategy listener; the lifecycle callbacks stay registered with the
     * Application.
     */
    public void stop() {
        remoteConfig.setListener(null);
    }


    /**
     * Activity lifecycle callbacks
     * Forwards the main activity's lifecycle to the ad managers
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Local class name of the activity created when the count reached 1. Only activities with
        // this name are forwarded to the managers.
        private String firstActivityName;
        // Count of created, not yet destroyed activities. Example: entry A is created (1), then B
        // (2), then both are destroyed (0); the next activity created becomes the new entry.
        private int activityCount = 0;
        // Registered on the entry activity when it is created and unregistered when it is
        // destroyed. Each entry creation replaces it.
        ReloadReceiver connectivityReceiver;

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            activityCount++;
            if (activityCount == 1) {
                //Assume that the first activity is the entrance to the game
                firstActivityName = activity.getLocalClassName();
            }

            // Matching is by name, so a second instance of the entry class is also treated as the
            // entry. Managers get onActivityCreated first so they remember the activity for later
            // reloads. Then the receiver is registered and all three ads load.
            if (firstActivityName.equals(activity.getLocalClassName())) {
                RewardAdManager.getInstance().onActivityCreated(activity);
                InterstitialAdManager.getInstance().onActivityCreated(activity);
                BannerAdManager.getInstance().onActivityCreated(activity);

                AdEventTracker.logCreate();

                connectivityReceiver = new ReloadReceiver();
                final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                // Registered on the activity rather than the Application, so it is unregistered
                // when that activity is destroyed below.
                activity.registerReceiver(connectivityReceiver, filter);

                RewardAdManager.getInstance().loadAd(activity);
                InterstitialAdManager.getInstance().loadAd(activity);
                BannerAdManager.getInstance().loadAd(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (firstActivityName.equals(activity.getLocalClassName())) {
                RewardAdManager.getInstance().onActivityStarted(activity);
                InterstitialAdManager.getInstance().onActivityStarted(activity);
                BannerAdManager.getInstance().onActivityStarted(activity);
            }

        }
        @Override
        public void onActivityResumed(Activity activity) {
            if (firstActivityName.equals(activity.getLocalClassName())) {
                RewardAdManager.getInstance().onActivityResumed(activity);
                InterstitialAdManager.getInstance().onActivityResumed(activity);
                BannerAdManager.getInstance().onActivityResumed(activity);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (firstActivityName.equals(activity.getLocalClassName())) {
                RewardAdManager.getInstance().onActivityPaused(activity);
                InterstitialAdManager.getInstance().onActivityPaused(activity);
                BannerAdManager.getInstance().onActivityPaused(activity);
            }

        }

        // The managers' lifecycle contract has no stopped or save-state hook, so these stay empty.
        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activityCount--;
            // A destroy without a matching create would push the count below zero, so it is reset
            // to 0.
            if (activityCount < 0 ) {
                //Incorrect scenario
                activityCount = 0;
            }

            // Each manager clears its remembered activity and drops all tasks queued on its
            // Handler, including pending loads and retries.
            if (firstActivityName.equals(activity.getLocalClassName())) {
                RewardAdManager.getInstance().onActivityDestroyed(activity);
                InterstitialAdManager.getInstance().onActivityDestroyed(activity);
                BannerAdManager.getInstance().onActivityDestroyed(activity);
                // unregisterReceiver throws IllegalArgumentException if the receiver is not
                // registered on this activity; every exception is swallowed here.
                if (connectivityReceiver != null) {
                    try {
                        activity.unregisterReceiver(connectivityReceiver);
                    } catch (Exception e) {
                        // ignored
                    }
                }

            }

        }
    };

}
