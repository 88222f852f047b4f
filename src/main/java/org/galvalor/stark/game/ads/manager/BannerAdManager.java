/*
 * Loads banner-style native ads into the shared AdCachePool and shows them in a container added to
 * the current activity's decor view. A call to load, or a retry scheduled through
 * AdFrequencyLimiter under type "ba", posts loadBanner to the main thread. loadBanner skips the
 * request when the pool already holds ads up to its capacity, and otherwise builds a
 * NativeAdLoader for the configured position. A failed load schedules the next retry, while a
 * successful one pushes the ad into the pool and resets the retry counter. show takes the top
 * pooled ad and binds it, and hide only makes the container invisible.
 */
package org.galvalor.stark.game.ads.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.R;
import org.galvalor.stark.game.ads.AdFrequencyLimiter;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.Displayable;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.game.util.ElapsedTimeUtils;
import org.galvalor.stark.openapi.NativeAd;
import org.galvalor.stark.openapi.NativeAdConfig;
import org.galvalor.stark.openapi.NativeAdListener;
import org.galvalor.stark.openapi.NativeAdLoader;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.NativeViewBinder;

import unnamed.NetworkUtils;
import unnamed.PrefsUtils;

public class BannerAdManager {

    public static BannerAdManager instance;
    /**
     * True from a successful load until show takes a pooled ad. show uses it to decide whether a
     * hidden banner can simply be made visible again.
     */
    private boolean hasLoadedAd;
    /**
     * The decor view that currently holds bannerContainer. It is compared with the showing
     * activity's decor view to detect a change of activity.
     */
    private FrameLayout decorView;
    private FrameLayout bannerContainer;
    private GameBannerEventAdListener bannerListener;
    private AdLoadListener adLoadListener;
    private Handler handler;
    /**
     * The most recent loader. isLoading checks it so that a new request is not started while one
     * is in flight.
     */
    private NativeAdLoader bannerAd;
    private AdFrequencyLimiter frequencyLimiter;
    /**
     * These timestamps come from SystemClock.elapsedRealtime, so the logged load durations are not
     * affected by wall-clock changes.
     */
    private long requestStartTime;
    private long loadSuccessTime;
    private long loadFailTime;

    private BannerAdManager() {
        handler = new Handler(Looper.getMainLooper());
        frequencyLimiter = new AdFrequencyLimiter();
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

    public void setBannerListener(GameBannerEventAdListener listener) {
        bannerListener = listener;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        adLoadListener = listener;
    }

    /**
     * Banner广告正在加载
     */
    private boolean isLoading() {
        return bannerAd != null && bannerAd.isLoading();
    }

    public void load() {
        requestLoad(false);
    }

    private void retryLoad() {
        requestLoad(true);
    }

    /**
     * needCountFail is true only for retries, and it decides whether the outcome is also logged as
     * a retry result.
     */
    private void requestLoad(final boolean needCountFail) {
        if (AppGlobals.context == null) {
            if (adLoadListener != null) {
                adLoadListener.onAdFail("context null");
            }
            return;
        }

        // Requests made while the current loader is still loading are dropped, not queued.
        if (!isLoading()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadBanner(needCountFail);
                }
            });
        }
    }

    private void loadBanner(final boolean needCountFail) {
        // A pool that already holds ads up to its capacity reports success without making a
        // request.
        boolean cached = AdCachePool.getInstance().hasAds() && AdCachePool.getInstance().isFull();
        if (cached) {
            if (adLoadListener != null) {
                adLoadListener.onAdLoadSuccess();
            }
        } else {
            String sourceTag = GameAdSettings.getInstance().getBannerSourceTag();
            String position = GameAdSettings.getInstance().getBannerAdPosition();
            // A missing, empty or "0" position disables banner loading without telling the
            // listener.
            if (position == null || TextUtils.isEmpty(position) || position.equals("0")) {
                return;
            }

            // 顺带移除缓存池中失效的广告
            AdCachePool.getInstance().getCachedNames();

            bannerAd = new NativeAdLoader.Builder(AppGlobals.context, "M-GameV1-LiteBanner-0012", position)
                    .setAdConfig(new NativeAdConfig.Builder().setSourceTag(sourceTag).build())
                    .build();
            bannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onAdFail(AdErrorCode errorCode) {
                    if (adLoadListener != null) {
                        adLoadListener.onAdFail(errorCode.toString());
                    }

                    //接口请求失败 统计
                    if (needCountFail && !TextUtils.isEmpty(errorCode.message)) {
                        AdEventTracker.logRetrySuccess("type_banner", errorCode.message, 0);
                    }

                    // Each failure asks the frequency limiter for another retry, which comes back
                    // here through retryLoad.
                    startRefresh();

                    loadFailTime = SystemClock.elapsedRealtime();
                    AdEventTracker.logResponseStatus("source_stark_sdk", "type_banner", "ad_failed", errorCode.toString(), ElapsedTimeUtils.getDuration(requestStartTime, loadFailTime));
                }

                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    if (adLoadListener != null) {
                        adLoadListener.onAdLoadSuccess();
                    }
                    if (nativeAd != null) {
                        hasLoadedAd = true;
                        AdCachePool.getInstance().push(nativeAd);
                    }

                    // 接口返回成功 统计
                    if (needCountFail) {
                        // Uses the same key that AdFrequencyLimiter builds for type "ba", so the
                        // logged figure is the number of per-placement retries that have fired.
                        int times = PrefsUtils.getInt(AppGlobals.context, "game_d_file", "a_g_r_p_b_i_tba", 0);
                        AdEventTracker.logRetrySuccess("type_banner", "200", times);
                    }

                    // Resets the "ba" per-placement counter so that a later failure starts a fresh
                    // round of retries.
                    stopRefresh();
                    loadSuccessTime = SystemClock.elapsedRealtime();
                    AdEventTracker.logResponseStatus("source_stark_sdk", "type_banner", "ad_success", "200", ElapsedTimeUtils.getDuration(requestStartTime, loadSuccessTime));
                }
            });
            bannerAd.load();
            AdEventTracker.logStatus("source_stark_sdk", "type_banner", "ad_load");
            requestStartTime = SystemClock.elapsedRealtime();
        }
    }

    public boolean hasCache() {
        return AdCachePool.getInstance().hasAds();
    }

    public void show(final Activity activity, final String position) {
        if (bannerContainer != null && bannerContainer.getVisibility() == View.GONE) {
            // A hidden banner with no newer ad loaded is shown again as it was, and no new ad is
            // taken from the pool.
            if (!hasLoadedAd) {
                bannerContainer.setVisibility(View.VISIBLE);
                return;
            }
        }

        if (hasCache()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any exception while polling, binding or attaching is swallowed, leaving the
                    // screen in whatever state it reached.
                    try {
                        // poll can return null if every pooled entry turned out to be unusable,
                        // and then nothing changes on screen.
                        NativeAd nativeAd = AdCachePool.getInstance().poll();
                        if (nativeAd != null) {
                            hasLoadedAd = false;
                            registerListener(nativeAd);

                            // Another activity's screen takes the banner in a container of its own.
                            if (decorView != activity.getWindow().getDecorView()) {
                                if (decorView != null) {
                                    decorView.removeView(bannerContainer);
                                }
                                decorView = (FrameLayout) activity.getWindow().getDecorView();
                                bannerContainer = null;
                            }

                            if (bannerContainer == null) {
                                bannerContainer = new FrameLayout(activity);
                            }

                            // Clears the previous ad's views and detaches the container before it
                            // is added again, because a view that still has a parent cannot be
                            // added to another.
                            bannerContainer.removeAllViews();

                            decorView.removeView(bannerContainer);

                            bannerContainer.setVisibility(View.VISIBLE);
                            bannerContainer.setId(R.id.add_banner_view);

                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                            // Only "t" and "b" set a gravity; any other position leaves the
                            // gravity of the params unset.
                            if (position.equals("t")) {
                                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                            } else if (position.equals("b")) {
                                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            }

                            // The call-to-action id is the container's own id, which is set just
                            // above.
                            nativeAd.bindView(
                                    new NativeViewBinder.Builder(bannerContainer).setCallToActionId(R.id.add_banner_view)
                                            .build());
                            decorView.addView(bannerContainer, params);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Only changes visibility. The container stays attached and hasLoadedAd is untouched, which is
     * what lets show restore the banner.
     */
    public void hide() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void registerListener(NativeAd nativeAd) {
        // Impressions and clicks are forwarded to the game listener when one is set, and they are
        // logged in either case.
        nativeAd.setEventListener(new NativeEventListener() {
            @Override
            public void onAdImpressed() {
                if (bannerListener != null) {
                    bannerListener.onAdImpressed();
                }
                AdEventTracker.logStatus("source_stark_sdk", "type_banner", "ad_show");
            }

            @Override
            public void onAdClicked() {
                if (bannerListener != null) {
                    bannerListener.onAdClicked();
                }
                AdEventTracker.logStatus("source_stark_sdk", "type_banner", "ad_click");
            }
        });
    }

    public void startRefresh() {
        int networkType = NetworkUtils.getNetworkType(AppGlobals.context);
        // A network type of -1 skips scheduling, so no retry is queued while that value is
        // reported.
        if (networkType != -1) {
            frequencyLimiter.scheduleRetry(AppGlobals.context, "ba", new Displayable() {
                @Override
                public void display() {
                    retryLoad();
                }
            });
        }
    }

    public void stopRefresh() {
        frequencyLimiter.resetPlacementCount(AppGlobals.context, "ba");
    }
}
