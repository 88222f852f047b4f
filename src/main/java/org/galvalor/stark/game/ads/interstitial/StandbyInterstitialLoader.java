/*
 * Loads one standby interstitial on request and hands the result to a single listener. load checks
 * the context and whether the last request is still loading, then posts loadAd to the main thread.
 * loadAd reads the position and strategy from GameAdSettings, builds the wrapper ad and starts it.
 * The SDK callbacks report the outcome to the listener and log a timed analytics event.
 */
package org.galvalor.stark.game.ads.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.game.util.ElapsedTimeUtils;
import org.galvalor.stark.openapi.InterstitialWrapperAd;
import org.galvalor.stark.openapi.InterstitialWrapperAdListener;

public class StandbyInterstitialLoader {
  private InterstitialWrapperAd interstitialAd;
  private StandbyAdListener listener;
  /**
   * Bound to the main looper, so loadAd and the success delivery always run on the main thread.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * SystemClock.elapsedRealtime stamps, so logged durations are not affected by wall-clock
   * changes.
   */
  private long requestTime, loadedTime, failedTime;

  public void setListener(StandbyAdListener listener) {
    this.listener = listener;
  }

  /**
   * isLoading is checked before the post, so two calls made before the first posted loadAd runs
   * can both start a request.
   */
  public void load(final String sampleClassNames) {
    if (AppGlobals.context == null) {
      return;
    }
    if (isLoading()) {
      return;
    }
    mainHandler.post(
        new Runnable() {
          @Override
          public void run() {
            loadAd(sampleClassNames);
          }
        });
  }

  private void loadAd(String sampleClassNames) {
    String adPosition = GameAdSettings.getInstance().getStandbyAdPosition();
    String strategy = GameAdSettings.getInstance().getStandbyStrategy();
    // Blank settings and the literal text "null" both count as missing; the listener then gets
    // NETWORK_INVALID_PARAMETER and no request or analytics event is made.
    if (TextUtils.isEmpty(adPosition)
        || TextUtils.isEmpty(strategy)
        || TextUtils.equals("null", adPosition)
        || TextUtils.equals("null", strategy)) {
      if (listener != null) {
        listener.onLoadFail(AdErrorCode.NETWORK_INVALID_PARAMETER);
      }
      return;
    }
    InterstitialWrapperAd.Builder builder =
        new InterstitialWrapperAd.Builder(
            AppGlobals.context,
            "M-GameV1-LocalPlan-Inter-0011",
            adPosition);
    InterstitialWrapperAd interstitialWrapperAd =
        builder
            .setAdConfig(new org.galvalor.stark.openapi.FullScreenAdConfig.Builder().setSourceTag(strategy).setSampleTag(sampleClassNames).build())
            .build();
    interstitialWrapperAd.setAdListener(
        new InterstitialWrapperAdListener() {
          @Override
          public void onAdFail(final AdErrorCode adErrorCode) {
            if (listener != null) {
              listener.onLoadFail(adErrorCode);
            }
            failedTime = SystemClock.elapsedRealtime();
            AdEventTracker.logResponseStatus(
                "source_stark_sdk",
                "type_standby_interstitial",
                "ad_failed",
                adErrorCode.toString(),
                ElapsedTimeUtils.getDuration(requestTime, failedTime));
          }

          @Override
          public void onAdLoaded(final InterstitialWrapperAd adWrapper) {
            // Success is delivered on the main thread, but the ad_success event below is logged at
            // once, so a null wrapper logs ad_success and later ad_failed with NETWORK_NO_FILL.
            mainHandler.post(
                new Runnable() {
                  @Override
                  public void run() {
                    if (adWrapper != null) {
                      if (listener != null) {
                        listener.onLoadSuccess(adWrapper);
                      }
                    } else {
                      onAdFail(AdErrorCode.NETWORK_NO_FILL);
                    }
                  }
                });
            loadedTime = SystemClock.elapsedRealtime();
            AdEventTracker.logResponseStatus(
                "source_stark_sdk",
                "type_standby_interstitial",
                "ad_success",
                "200",
                ElapsedTimeUtils.getDuration(requestTime, loadedTime));
          }
        });
    // requestTime is set before load() so both callbacks measure from the request. interstitialAd
    // is assigned after it so later isLoading checks see this request.
    requestTime = SystemClock.elapsedRealtime();
    interstitialWrapperAd.load();
    interstitialAd = interstitialWrapperAd;
    AdEventTracker.logStatus(
        "source_stark_sdk", "type_standby_interstitial", "ad_load");
  }

  /**
   * Tracks only the most recent request; a previous ad that is still loading is no longer checked.
   */
  private boolean isLoading() {
    return interstitialAd != null && interstitialAd.isLoading();
  }

  public interface StandbyAdListener {
    void onLoadFail(AdErrorCode errorCode);

    void onLoadSuccess(InterstitialWrapperAd interstitialAd);
  }
}
