/*
 * Keeps a pool of loaded interstitial ads filled and shows them, falling back to a standby manager
 * with its own queue when the pool has nothing usable. Loading runs as a chain on a main-looper
 * handler: requestLoad posts doLoad, each successful load posts the ad into InterstitialPool and
 * requests another until the pool reports full, and each failure hands a retry to the frequency
 * limiter. The loadingAd field guards against overlapping loads, and a retry flag travels through
 * the chain so that a success reached by retry is logged as one. Closing an ad shown from the pool
 * refreshes both the pool and the standby queue.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.AdFrequencyLimiter;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.ads.reward.RewardAdPool;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.Displayable;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.game.util.ElapsedTimeUtils;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;
import org.galvalor.stark.openapi.InterstitialWrapperEventListener;
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.NetworkUtils;
import unnamed.PrefsUtils;

public class InterstitialManager {
    /**
     * Lazily created by getInstance with a double-checked lock; the constructor is private.
     */
    public static InterstitialManager instance;

    private AdLoadListener loadListener;
    private GameInterstitialAdListener adListener;
    private StandbyInterstitialManager standbyManager;
    /**
     * Most recent ad handed to load(). It is never cleared after success or failure, so isLoading
     * depends only on this ad's own loading state.
     */
    private InterstitialWrapperAd loadingAd;
    private Handler handler;
    private AdFrequencyLimiter frequencyLimiter;

    /**
     * Elapsed-realtime marks for the response logs: startTime is taken just before load(), and the
     * success or fail mark when that callback arrives.
     */
    private long startTime;
    private long successTime;
    private long failTime;

    public static InterstitialManager getInstance() {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager();
                }
            }
        }
        return instance;
    }

    private InterstitialManager() {
        // The load, show and pool-update steps are posted to this handler, so they run one at a
        // time on the main thread.
        handler = new Handler(Looper.getMainLooper());
        standbyManager = new StandbyInterstitialManager();
        frequencyLimiter = new AdFrequencyLimiter();
    }

    public void setAdListener(GameInterstitialAdListener adListener) {
        // The same listener goes to the standby manager, so the game hears close, impression and
        // click events whichever source showed the ad.
        this.adListener = adListener;
        this.standbyManager.setAdListener(adListener);
    }

    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    public void preloadStandby() {
        standbyManager.preload();
    }

    /**
     * Asks for a non-retry pool load and a standby top-up; both return at once and do their work
     * later on the handler.
     */
    public void refreshAll() {
        requestLoad(false);
        standbyManager.refill();
    }

    /**
     * Called by the frequency limiter's scheduled task; the true flag makes a later success log a
     * retry success.
     */
    private void loadWithRetry() {
        requestLoad(true);
    }

    private void requestLoad(final boolean retry) {
        // Without an application context no ad can be built, so the load listener gets a failure
        // string instead.
        if (AppGlobals.context == null) {
            if (loadListener != null) {
                loadListener.onAdFail("context null");
            }
            return;
        }
        // Drops the request while the previous ad is still loading; the success callback requests
        // again, so the chain resumes after that load ends.
        if (isLoading()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                doLoad(retry);
            }
        });
    }

    private void doLoad(final boolean retry) {
        // A full, non-empty pool needs no further load, so the listener is told of success
        // straight away; with a pool size of 2, two pooled ads stop the chain here.
        if (InterstitialPool.getInstance().isNotEmpty() && InterstitialPool.getInstance().isFull()) {
            if (loadListener != null) {
                loadListener.onAdLoadSuccess();
            }
            return;
        }
        String position = GameAdSettings.getInstance().getInterstitialAdPosition();
        // A null, empty or "0" position means no interstitial placement is configured, and the
        // load ends with no listener call at all.
        if (position == null || TextUtils.isEmpty(position) || position.equals("0")) {
            return;
        }
        String sourceTag = GameAdSettings.getInstance().getInterstitialSourceTag();
        // Names of ads already pooled go into the request config; building this list also destroys
        // and drops any pooled ad that is no longer usable.
        String sampleClassNames = InterstitialPool.getInstance().getSampleClassNames();
        InterstitialWrapperAd ad = new InterstitialWrapperAd.Builder(AppGlobals.context, "M-GameV1-GameFail-Inter-0004", position)
                .setAdConfig(new org.galvalor.stark.openapi.FullScreenAdConfig.Builder()
                        .setSourceTag(sourceTag)
                        .setSampleTag(sampleClassNames)
                        .build())
                .build();
        ad.setAdListener(new InterstitialWrapperAdListener() {
            @Override
            public void onAdFail(final AdErrorCode adErrorCode) {
                // The listener call and retry are posted to the main thread, while the fail mark
                // and failure log below run right away in the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdFail(adErrorCode.toString());
                        }
                        // ALREADY_CACHE_AD_TYPE is the one error code that schedules no retry.
                        if (adErrorCode != AdErrorCode.ALREADY_CACHE_AD_TYPE) {
                            scheduleRetry();
                        }

                    }
                });
                failTime = SystemClock.elapsedRealtime();
                // Duration runs from startTime, set just before load(), to the fail mark.
                AdEventTracker.logResponseStatus("source_stark_sdk", "type_interstitial", "ad_failed", adErrorCode.toString(), ElapsedTimeUtils.getDuration(startTime, failTime));
            }

            @Override
            public void onAdLoaded(final InterstitialWrapperAd interstitialWrapperAd) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener. onAdLoadSuccess();
                        }
                        // A null ad still reports success to the listener but adds nothing to the
                        // pool.
                        if (interstitialWrapperAd != null) {
                            InterstitialPool.getInstance().add(interstitialWrapperAd);
                        }
                        // Also prunes the reward pool of invalid ads, and cancelRetry resets the
                        // limiter's count for type "in" after this success.
                        RewardAdPool.getInstance().removeInvalidAds();
                        cancelRetry();
                    }
                });

                // Only loads reached through loadWithRetry log a retry success, together with an
                // int read through PrefsUtils.
                if (retry) {
                    AdEventTracker.logRetrySuccess("type_interstitial", "200", PrefsUtils.getInt(AppGlobals.context, "game_d_file", "a_g_r_p_b_i_tin", 0));
                }

                successTime = SystemClock.elapsedRealtime();
                AdEventTracker.logResponseStatus("source_stark_sdk", "type_interstitial", "ad_success", "200", ElapsedTimeUtils.getDuration(startTime, successTime));

                // Keep loading until the pool is full
                if (!InterstitialPool.getInstance().isFull()) {
                    // Continues the chain with the same retry flag, so ads load one after another
                    // until isFull is true.
                    requestLoad(retry);
                }
            }
        });
        // Taken just before load() so the logged durations cover only the SDK load.
        startTime = SystemClock.elapsedRealtime();
        ad.load();
        // Set after load() so later isLoading checks see this ad.
        this.loadingAd = ad;
        AdEventTracker.logStatus("source_stark_sdk", "type_interstitial", "ad_load");
    }

    private boolean isLoading() {
        return loadingAd != null && loadingAd.isLoading();
    }

    public boolean hasAd() {
        // Pool entries are not checked for usability here, so show may still fall through to the
        // standby queue.
        return InterstitialPool.getInstance().isNotEmpty() || standbyManager.hasCachedAd();
    }

    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // pollUsable discards unloaded, expired or destroyed ads until it finds a usable
                // one; with none, the standby manager shows instead, and if its queue is also
                // empty nothing is shown.
                InterstitialWrapperAd ad = InterstitialPool.getInstance().pollUsable();
                if (ad != null) {
                    // Bound just before show so this manager's callbacks, logged under the main
                    // interstitial type, report the ad's events.
                    bindEventListener(ad);
                    ad.show();
                } else {
                    standbyManager.show();
                }
            }
        });
    }

    private void bindEventListener(InterstitialWrapperAd ad) {
        if (ad != null) {
            ad.setEventListener(new InterstitialWrapperEventListener() {
                @Override
                public void onRewarded(RewardTerm rewardTerm) {
                    // Not support rewarded
                }

                @Override
                public void onAdClosed() {
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                    // Reloading is posted so it runs on the main thread after the close callback
                    // has returned.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshAll();
                            standbyManager.refill();
                        }
                    });
                    AdEventTracker.logStatus("source_stark_sdk", "type_interstitial", "ad_close");
                }

                @Override
                public void onAdImpressed() {
                    if (adListener != null) {
                        adListener.onAdImpressed();
                    }
                    // Impression is logged as "ad_show"; the standby manager logs the same events
                    // under its own type string.
                    AdEventTracker.logStatus("source_stark_sdk", "type_interstitial", "ad_show");
                }

                @Override
                public void onAdClicked() {
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                    AdEventTracker.logStatus("source_stark_sdk", "type_interstitial", "ad_click");
                }
            });
        }
    }

    private void scheduleRetry() {
        // When NetworkUtils reports type -1 no retry is scheduled, so the chain restarts only on
        // refreshAll or after a pool ad closes.
        if (NetworkUtils.getNetworkType(AppGlobals.context) == -1) {
            return;
        }
        // The frequency limiter decides whether and when loadWithRetry runs for the "in" type.
        frequencyLimiter.scheduleRetry(AppGlobals.context, "in", new Displayable() {
            @Override
            public void display() {
                InterstitialManager.this.loadWithRetry();
            }
        });
    }

    private void cancelRetry() {
        // Called after every successful load; resets the limiter's per-type count for "in".
        frequencyLimiter.resetPlacementCount(AppGlobals.context, "in");
    }
}
