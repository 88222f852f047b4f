/*
 * Singleton banner manager that forwards calls to one BannerAdapter made in its constructor.
 * loadAd adds checks on the global and banner switches and on a load interval. Loads and reloads
 * run on a main-thread Handler, and the last created activity is kept weakly for reloads. Unlike
 * the other two managers, it never replaces its adapter: a reload re-runs init and prepare on the
 * same one. A retry is queued one second after every activity creation.
 */
package org.galvalor.stark.game.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.BaseAd;
import org.galvalor.stark.game.bridge.BannerAdapter;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.ads.manager.AdIntervalChecker;

/**
 * Banner
 */
public class BannerAdManager extends BaseAd {
    /**
     * Created lazily in getInstance, with a second check inside the class lock.
     */
    public static BannerAdManager instance;

    /**
     * Assigned only in the constructor, so the null checks in this class never fail here.
     */
    private BannerAdapter provider;
    /**
     * Held weakly so a destroyed activity is not kept alive. Replaced on each onActivityCreated
     * and cleared on destroy.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Load rate limit: loadAd returns early until the interval since the last markLoadTime has
     * elapsed.
     */
    private AdIntervalChecker limiter;
    /**
     * Main-looper Handler, so loads and reloads run on the UI thread; onActivityDestroyed clears
     * all its pending tasks.
     */
    private Handler handler;

    private BannerAdManager() {
        handler = new Handler(Looper.getMainLooper());
        provider = new BannerAdapter();
        limiter = new AdIntervalChecker();
    }

    public static BannerAdManager getInstance() {
        if (instance == null) {
            synchronized (BannerAdManager.class) {
                if (instance == null) {
                    instance = new BannerAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * set Ad Event Listener
     * @param listener listener
     */
    public void setAdListener(GameBannerEventAdListener listener) {
        if (provider != null) {
            provider.setAdListener(listener);
        }
    }

    @Override
    public void init(Context context) {
        if (provider != null) {
            provider.init(context);
        }
    }

    @Override
    public void prepare(Activity activity) {
        if (provider != null) {
            provider.prepare(activity);
        }
    }

    @Override
    public void loadAd(Activity activity) {
        if (GameAdSettings.getInstance().isAdSwitchOn() && GameAdSettings.getInstance().isBannerEnabled()) {
            // The interval is checked now but marked only when the posted load runs, so two calls
            // made before that run can both pass.
            if (!limiter.isIntervalElapsed()|| provider == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null argument falls back to the remembered activity. If that has also been
                    // collected, the adapter receives null.
                    Activity actualActivity = activity;

                    if (actualActivity == null && activityRef != null) {
                        actualActivity = activityRef.get();
                    }
                    provider.loadAd(actualActivity);
                    // Marking after the load makes the interval start from when the load actually
                    // ran.
                    limiter.markLoadTime();
                }
            });
        }
    }

    /**
     * Shows the banner at the given position
     * @param position position
     * @return always false
     */
    public boolean showBanner(String position) {
        if (provider != null) {
            provider.showBanner(position);
        }
        return false;
    }

    /**
     * Hides the banner through the provider; a new banner needs another load or show
     * call.
     */
    public void hideBanner() {
        if (provider != null) {
            provider.hideBanner();
        }
    }
    @Override
    public boolean isAdLoaded() {
        if (provider != null) {
            return provider.isAdLoaded();
        }
        return false;
    }

    /**
     * Set ad loading listener
     */
    @Override
    public void setLoadListener(AdLoadListener listener) {
        if(provider != null) {
            provider.setLoadListener(listener);
        }
    }

    /**
     * The activity is remembered before forwarding so that the retry queued next can find it.
     */
    @Override
    public void onActivityCreated(Activity activity) {
        rememberActivity(activity);
        if (provider != null) {
            provider.onActivityCreated(activity);
        }
        // Unconditional, unlike the other managers: every creation queues a reloadAd one second
        // later.
        scheduleRetry();
    }
    @Override
    public void onActivityStarted(Activity activity) {

        if (provider != null) {
            provider.onActivityStarted(activity);
        }

    }
    @Override
    public void onActivityResumed(Activity activity) {

        if (provider != null) {
            provider.onActivityResumed(activity);
        }

    }
    @Override
    public void onActivityPaused(Activity activity) {
        if (provider != null) {
            provider.onActivityPaused(activity);
        }
    }
    /**
     * Removes every pending task on this Handler, including a queued load or the one-second retry.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (provider != null) {
            provider.onActivityDestroyed(activity);
        }
        if (activityRef != null) {
            activityRef.clear();
        }
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Clears the old reference before replacing it, so only the latest activity is kept.
     */
    private void rememberActivity(Activity activity) {
        if (this.activityRef != null) {
            this.activityRef.clear();
        }
        this.activityRef = new WeakReference<>(activity);
    }


    private void scheduleRetry() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadAd();
            }
        }, 1000);
    }

    /**
     * Runs on the main thread and does nothing if no activity was remembered, or if it was
     * collected or is finishing. Otherwise it re-inits with AppGlobals.context and prepares,
     * without calling loadAd.
     */
    public void reloadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activityRef != null) {
                    Activity activity = activityRef.get();
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    init(AppGlobals.context);
                    prepare(activity);
                }
            }
        });
    }

}
