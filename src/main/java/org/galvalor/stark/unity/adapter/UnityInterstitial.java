/*
 * Adapts Unity Ads interstitials to the mediation framework's network contract. initActivity
 * initializes the SDK once, using the game id from app meta-data and the GDPR consent flag.
 * startLoad builds an InterstitialAd, whose onLoad either reports readiness at once or waits for
 * the SDK listener. Loading and showing each register a fresh UnityListener. show() also publishes
 * the ad in CurrentAds.interstitialAd, so display, click and dismiss callbacks reach the ad
 * actually on screen. The static gameId is shared by every instance of this class.
 */
package org.galvalor.stark.unity.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.InterstitialListener;
import unnamed.AdRequestParams;
import unnamed.BaseInterstitialAd;

public class UnityInterstitial extends BaseCustomNetWork {
  /**
   * Static, so a value read once by initActivity or startLoad serves every later load; it stays
   * null until one of them succeeds.
   */
  private static String gameId;

  private InterstitialAd currentAd;

  @Override public void loadAd(Context context, AdRequestParameter params, AdLoadListener listener) {
    startLoad(context, (AdRequestParams) params, (InterstitialListener) listener);
  }

  @Override public void init(Context context) {
    super.init(context);
  }

  @Override public void initActivity(Activity activity) {
    super.initActivity(activity);
    // Skips everything once the SDK reports itself initialized, which also leaves gameId unset
    // here; startLoad then reads it on its own.
    if (UnityAds.isInitialized()) return;
    try {
      gameId = String.valueOf(AppUtils.getMetaDataInt(activity, "reward.sdk.unity.gameid"));
      if (activity != null) {
        // Consent metadata is committed before initialize so the SDK starts with the current GDPR
        // choice. Any exception, such as a missing or unreadable meta-data entry, is swallowed,
        // and startLoad re-reads the id later.
        MetaData gdprMetaData = new MetaData(activity.getApplication());
        gdprMetaData.set("gdpr.consent", ConsentProvider.isConsentEnabled());
        gdprMetaData.commit();
        UnityAds.initialize(activity, gameId, null);
      }
    } catch (Exception exception) {
    }
  }

  @Override public String getSourceTag() {
    return "un";
  }

  @Override public String getSourceParseTag() {
    return "un1";
  }

  @Override public void destroy() {
    if (currentAd != null) {
      currentAd.destroy();
    }
  }

  /**
   * Reports whether the Unity Ads SDK is on the classpath; catching Throwable also covers linkage
   * errors, so a missing SDK yields false instead of a crash.
   */
  @Override public boolean isSupport() {
    try {
      Class.forName("com.unity3d.ads.UnityAds");
      return true;
    } catch (Throwable e) {
    }
    return false;
  }

  public void startLoad(Context context, AdRequestParams requestParameters, InterstitialListener listener) {
    ActivityTracker.getInstance(context).getCurrentActivity();
    // Re-reads the game id only when nothing has set it yet, for example when initActivity
    // returned early or threw. A failed read leaves it empty, and onLoad then reports
    // NETWORK_INVALID_PARAMETER.
    if (TextUtils.isEmpty(gameId)) {
      try {
        gameId = String.valueOf(AppUtils.getMetaDataInt(context, "reward.sdk.unity.gameid"));

      } catch (Exception e) {
      }
    }

    // Replaces currentAd without destroying the previous one, so destroy() reaches only the most
    // recent load.
    currentAd = new InterstitialAd(context, requestParameters, listener, gameId);
    currentAd.load();
  }

  static class InterstitialAd extends BaseInterstitialAd<InterstitialAd> {
    private String gameId;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from the start of onLoad until the first ready report, so notifyAdLoaded fires at most
     * once per load, whether readiness is seen at once or later in onUnityAdsReady.
     */
    private boolean pendingLoad;

    public InterstitialAd(Context context, AdRequestParams requestParameters, InterstitialListener listener, String gameId) {
      super(context, requestParameters, listener);
      this.gameId = gameId;
    }

    @Override public boolean isAdLoaded() {
      // Like show(), this checks the ad's own placement.
      return UnityAds.isReady(placementId);
    }

    @Override public void show() {
      try {
        // Posts to the main looper so the SDK show call runs on the UI thread, whatever thread
        // calls show(). If the placement is not ready or no activity is tracked, nothing happens
        // and no callback is sent.
        mainHandler.post(new Runnable() {
          @Override public void run() {
            if (UnityAds.isReady(placementId)) {
              try {
                Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
                if (activity == null) return;
                UnityAds.setListener(new UnityListener());
                // Published before UnityAds.show because the start, click and finish callbacks
                // read CurrentAds rather than the outer instance.
                CurrentAds.interstitialAd = InterstitialAd.this;
                UnityAds.show(activity, placementId);

              } catch (Exception exception) {
              }
            }
          }
        });
      } catch (Exception e) {

      }
    }

    @Override public void onLoad() {
      Activity activity=ActivityTracker.getInstance(context).getCurrentActivity();
      if(activity==null){
        notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
        return;
      }

      if (TextUtils.isEmpty(gameId)) {
        notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        return;
      }
      // A new listener is registered on every load so SDK events are matched against this ad's
      // placementId.
      IUnityAdsExtendedListener unityAdsListener = new UnityListener();
      UnityAds.setListener(unityAdsListener);
      pendingLoad = true;
      if (UnityAds.isInitialized()) {
        if (UnityAds.isReady(getPlacementId())) {
          if (pendingLoad) {
            pendingLoad = false;
            notifyAdLoaded(this);
          }
        }else{
          // Only NO_FILL fails at once. Any other not-ready state leaves pendingLoad set and waits
          // for onUnityAdsReady or onUnityAdsError.
          if(UnityAds.getPlacementState(getPlacementId())==UnityAds.PlacementState.NO_FILL){
            notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
          }
        }
      }else {
        // Initialization gets this listener, so the ready callback that follows init completes the
        // load.
        UnityAds.initialize(activity, gameId, unityAdsListener);
      }

    }

    @Override public BaseInterstitialAd<InterstitialAd> wrapAd(InterstitialAd interstitialAd) {
      return this;
    }

    @Override public boolean handleError(AdErrorCode adErrorCode) {
      return false;
    }

    /**
     * Clears the SDK listener so no later SDK event calls back into this ad.
     */
    @Override public void onDestroy() {
      UnityAds.setListener(null);
    }

    private class UnityListener implements IUnityAdsExtendedListener {
      @Override public void onUnityAdsReady(String id) {
        if (id.equals(placementId)) {
          if (pendingLoad) {
            pendingLoad = false;
            notifyAdLoaded(InterstitialAd.this);
          }
        }

      }

      @Override public void onUnityAdsStart(String id) {
        if (CurrentAds.interstitialAd != null && id.equals(placementId)) {
          CurrentAds.interstitialAd.notifyAdDisplayed();

        }

      }

      @Override public void onUnityAdsFinish(String id, UnityAds.FinishState finishState) {
        if (CurrentAds.interstitialAd != null && id.equals(placementId)) {
          CurrentAds.interstitialAd.notifyAdDismissed();

        }
      }

      /**
       * Every SDK error is reported as a load failure, for any placement. Names map one to one,
       * except that NOT_INITIALIZED becomes AD_SOURCE_NOT_INIT and INITIALIZE_FAILED becomes
       * STARK_SDK_NOT_INIT. Any other value falls back to UNSPECIFIED.
       */
      @Override public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        AdErrorCode adErrorCode;
        switch (unityAdsError) {
          case NOT_INITIALIZED:
            adErrorCode = AdErrorCode.AD_SOURCE_NOT_INIT;
            break;
          case INITIALIZE_FAILED:
            adErrorCode = AdErrorCode.STARK_SDK_NOT_INIT;
            break;
          case INVALID_ARGUMENT:
            adErrorCode = AdErrorCode.INVALID_ARGUMENT;
            break;
          case VIDEO_PLAYER_ERROR:
            adErrorCode = AdErrorCode.VIDEO_PLAYER_ERROR;
            break;
          case INIT_SANITY_CHECK_FAIL:
            adErrorCode = AdErrorCode.INIT_SANITY_CHECK_FAIL;
            break;
          case AD_BLOCKER_DETECTED:
            adErrorCode = AdErrorCode.AD_BLOCKER_DETECTED;
            break;
          case FILE_IO_ERROR:
            adErrorCode = AdErrorCode.FILE_IO_ERROR;
            break;
          case DEVICE_ID_ERROR:
            adErrorCode = AdErrorCode.DEVICE_ID_ERROR;
            break;
          case SHOW_ERROR:
            adErrorCode = AdErrorCode.SHOW_ERROR;
            break;
          case INTERNAL_ERROR:
            adErrorCode = AdErrorCode.INTERNAL_ERROR;
            break;
          default:
            adErrorCode = AdErrorCode.UNSPECIFIED;
        }
        notifyLoadFailed(adErrorCode);

      }

      @Override public void onUnityAdsClick(String id) {
        if (CurrentAds.interstitialAd != null && id.equals(placementId)) {
          CurrentAds.interstitialAd.notifyAdClicked();

        }
      }

      @Override public void onUnityAdsPlacementStateChanged(String id, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

      }
    }
  }
}
