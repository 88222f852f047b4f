/*
 * Keeps a pool of reward video ads filled and shows them on demand. loadAd posts to the main
 * thread, then either reports success because the pool is already full or requests one ad. Each
 * loaded ad is added to RewardAdPool and another request follows until the pool is full. A failure
 * schedules a retry through AdFrequencyLimiter, and a success resets the retry count. showAd takes
 * the best usable ad from the pool, and closing it prunes the pool and starts a refill.
 */
package org.galvalor.stark.game.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.AdFrequencyLimiter;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.base.Displayable;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.game.util.ElapsedTimeUtils;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.openapi.RewardVideoAd;
import org.galvalor.stark.openapi.RewardVideoEventListener;
import org.galvalor.stark.openapi.RewardVideoAdListener;

import unnamed.NetworkUtils;
import unnamed.PrefsUtils;

public class RewardAdLoader {
  public static RewardAdLoader instance;

  /**
   * Lazily created singleton; creation is double-checked under the class lock.
   */
  public static RewardAdLoader getInstance() {
    if (instance == null) {
      synchronized (RewardAdLoader.class) {
        if (instance == null) {
          instance = new RewardAdLoader();
        }
      }
    }
    return instance;
  }

  private GameRewardAdListener rewardListener;
  private AdLoadListener loadListener;
  /**
   * Every load attempt, pool change and show is posted here, so pool access from this class
   * happens on the main thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Retries are counted and scheduled under the placement key "re".
   */
  private AdFrequencyLimiter frequencyLimiter = new AdFrequencyLimiter();
  /**
   * The last request started; isLoading looks only at it.
   */
  private RewardVideoAd rewardAd;
  private long loadStartTime;
  private long loadSuccessTime;
  private long loadFailTime;

  private RewardAdLoader() {}

  public void setRewardListener(GameRewardAdListener rewardListener) {
    this.rewardListener = rewardListener;
  }

  public void setLoadListener(AdLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  private boolean isLoading() {
    return rewardAd != null && rewardAd.isLoading();
  }

  public void load() {
    loadAd(false);
  }

  /**
   * Only the scheduled retry calls this; the retry flag changes what is logged, not how the ad is
   * loaded.
   */
  private void loadWithRetry() {
    loadAd(true);
  }

  private void loadAd(final boolean retry) {
    // Unlike the later silent returns, a missing context is reported to the load listener.
    if (AppGlobals.context == null) {
      if (loadListener != null) {
        loadListener.onAdFail("context null");
      }
      return;
    }
    if (isLoading()) {
      return;
    }
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            // A request posted by an earlier call may have started since this call was checked.
            if (isLoading()) {
              return;
            }
            // A non-empty, full pool is reported as a success without a request. With a pool size
            // of 0, an empty pool is full but has no ads, so one ad is still requested.
            boolean hasAds = RewardAdPool.getInstance().hasAds();
            boolean isFull = RewardAdPool.getInstance().isFull();
            if (hasAds && isFull) {
              if (loadListener != null) {
                loadListener.onAdLoadSuccess();
              }
              return;
            }
            String sourceTag = GameAdSettings.getInstance().getRewardSourceTag();
            String adPosition = GameAdSettings.getInstance().getRewardAdPosition();
            // A blank or "0" position ends the attempt silently, with no listener call and no
            // retry.
            if (adPosition == null
                || TextUtils.isEmpty(adPosition)
                || adPosition.equals(String.valueOf(0))) {
              return;
            }
            // sample class names of the ads already in the pool
            String rewardSampleClassNames = RewardAdPool.getInstance().getSampleClassNames();
            final RewardVideoAd rewardVideoAd =
                new RewardVideoAd.Builder(
                        AppGlobals.context,
                        "M-GameV1-DeadResult-Reward-0001",
                        adPosition)
                    .setRewardConfig(
                        new org.galvalor.stark.openapi.FullScreenAdConfig.Builder().setSourceTag(sourceTag).setSampleTag(rewardSampleClassNames).build())
                    .build();
            rewardVideoAd.setAdListener(
                new RewardVideoAdListener() {
                  @Override
                  public void onAdFail(final AdErrorCode adErrorCode) {
                    // The listener and retry run on the main thread. An ALREADY_CACHE_AD_TYPE
                    // error is reported but not retried.
                    mainHandler.post(
                        new Runnable() {
                          @Override
                          public void run() {
                            if (loadListener != null) {
                              loadListener.onAdFail(adErrorCode.toString());
                            }
                            if (adErrorCode != AdErrorCode.ALREADY_CACHE_AD_TYPE) {
                              scheduleRetry();
                            }
                          }
                        });
                    // A failed retry is logged through logRetrySuccess with a count of 0, and only
                    // when the error has a message.
                    if (retry && !TextUtils.isEmpty(adErrorCode.message)) {
                      AdEventTracker.logRetrySuccess("type_reward", adErrorCode.message, 0);
                    }
                    loadFailTime = SystemClock.elapsedRealtime();
                    AdEventTracker.logResponseStatus(
                        "source_stark_sdk",
                        "type_reward",
                        "ad_failed",
                        adErrorCode.toString(),
                        ElapsedTimeUtils.getDuration(loadStartTime, loadFailTime));
                  }

                  @Override
                  public void onAdLoaded(RewardVideoAd rewardVideoAd) {
                    // addAd and cancelRetry run on the main thread; cancelRetry resets the "re"
                    // retry count after any success.
                    mainHandler.post(
                        new Runnable() {
                          @Override
                          public void run() {
                            if (loadListener != null) {
                              loadListener.onAdLoadSuccess();
                            }
                            if (rewardVideoAd != null) {
                              RewardAdPool.getInstance().addAd(rewardVideoAd);
                            }
                            cancelRetry();
                          }
                        });
                    // On a successful retry, the fail count stored in preferences is logged with
                    // the result.
                    if (retry) {
                      int preAdFailCount =
                          PrefsUtils.getInt(
                              AppGlobals.context,
                              "game_d_file",
                              "a_g_r_p_b_i_tre",
                              0);
                      AdEventTracker.logRetrySuccess(
                          "type_reward",
                          "200", preAdFailCount);
                    }
                    loadSuccessTime = SystemClock.elapsedRealtime();
                    AdEventTracker.logResponseStatus(
                        "source_stark_sdk",
                        "type_reward",
                        "ad_success",
                        "200",
                        ElapsedTimeUtils.getDuration(loadStartTime, loadSuccessTime));
                    // This check runs before the posted addAd above, so this ad is not yet
                    // counted. The main-thread check in loadAd runs after addAd, because posts run
                    // in order, and stops the chain when the pool is full.
                    if (!RewardAdPool.getInstance().isFull()) {
                      loadAd(retry);
                    }
                  }
                });
            // loadStartTime is set before load() for the duration logs. rewardAd is set after it
            // so the next isLoading check sees this request.
            loadStartTime = SystemClock.elapsedRealtime();
            rewardVideoAd.load();
            rewardAd = rewardVideoAd;
            AdEventTracker.logStatus(
                "source_stark_sdk", "type_reward", "ad_load");
          }
        });
  }

  /**
   * True for any non-empty pool, even if every pooled ad has since expired; showAd then shows
   * nothing.
   */
  public boolean hasRewardAd() {
    return RewardAdPool.getInstance().hasAds();
  }

  /**
   * pollAd discards unusable ads until it finds one. If none is left, nothing is shown and no
   * listener is told.
   */
  public void showAd() {
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            RewardVideoAd rewardVideoAd = RewardAdPool.getInstance().pollAd();
            if (rewardVideoAd != null) {
              bindEventListener(rewardVideoAd);
              rewardVideoAd.show();
            }
          }
        });
  }

  /**
   * Forwards the show events to the reward listener and logs each one. Closing an ad also prunes
   * the pool and starts a refill.
   */
  private void bindEventListener(final RewardVideoAd rewardVideoAd) {
    rewardVideoAd.setRewardAdEventListener(
        new RewardVideoEventListener() {
          @Override
          public void onRewarded(RewardTerm rewardTerm) {
            if (rewardListener != null) {
              rewardListener.onRewarded();
            }
            AdEventTracker.logStatus(
                "source_stark_sdk", "type_reward", "ad_reward");
          }

          @Override
          public void onAdClosed() {
            if (rewardListener != null) {
              rewardListener.onAdClosed();
            }
            // Posted so the pool is pruned and refilled on the main thread after the close has
            // been handled.
            mainHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    RewardAdPool.getInstance().removeInvalidAds();
                    RewardAdLoader.this.load();
                  }
                });
            AdEventTracker.logStatus(
                "source_stark_sdk", "type_reward", "ad_close");
          }

          @Override
          public void onAdImpressed() {
            if (rewardListener != null) {
              rewardListener.onAdImpressed();
            }
            AdEventTracker.logStatus(
                "source_stark_sdk", "type_reward", "ad_show");
          }

          @Override
          public void onAdClicked() {
            if (rewardListener != null) {
              rewardListener.onAdClicked();
            }
            AdEventTracker.logStatus(
                "source_stark_sdk", "type_reward", "ad_click");
          }
        });
  }

  public void scheduleRetry() {
    int networkType = NetworkUtils.getNetworkType(AppGlobals.context);
    // No retry is scheduled when getNetworkType returns -1. Otherwise the limiter later calls
    // loadWithRetry for placement "re".
    if (networkType == -1) {
      return;
    }
    frequencyLimiter.scheduleRetry(
        AppGlobals.context,
        "re",
        new Displayable() {
          @Override
          public void display() {
            loadWithRetry();
          }
        });
  }

  public void cancelRetry() {
    frequencyLimiter.resetPlacementCount(AppGlobals.context, "re");
  }
}
