/*
 * Adapts Unity Ads rewarded video to the mediation framework, following the same flow as
 * UnityInterstitial. initActivity initializes the SDK with the meta-data game id and GDPR consent.
 * startLoad builds a RewardAd, whose onLoad reports readiness at once or waits for the SDK
 * listener. show() publishes the ad in CurrentAds.rewardAd so the display callbacks reach it. A
 * completed view grants a reward before the dismiss notice is sent.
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
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class UnityRewardAd extends BaseCustomNetWork {
  /**
   * Shared by every instance; set by initUnityAds or, if still empty, by startLoad.
   */
  private static String gameId;

  private RewardAd currentAd;

  @Override public void loadAd(Context context, AdRequestParameter params, AdLoadListener listener) {
    startLoad(context, (RewardRequestParams) params, (RewardListener) listener);
  }



  @Override public void initActivity(Activity activity) {
    super.initActivity(activity);
    initUnityAds(activity);
  }

  /**
   * Does nothing once the SDK reports itself initialized, leaving gameId for startLoad to read.
   * Consent is committed before initialize; exceptions such as a missing meta-data entry are
   * swallowed.
   */
  private void initUnityAds(Activity activity) {
    if (UnityAds.isInitialized()) return;
    try {
      gameId = String.valueOf(AppUtils.getMetaDataInt(activity, "reward.sdk.unity.gameid"));
      if (activity != null) {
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
    return "unr";
  }

  @Override public void destroy() {
    if (currentAd != null) {
      currentAd.destroy();
    }
  }

  /**
   * Reports whether the Unity Ads SDK is on the classpath; catching Throwable turns linkage errors
   * into false as well.
   */
  @Override public boolean isSupport() {
    try {
      Class.forName("com.unity3d.ads.UnityAds");
      return true;
    } catch (Throwable e) {
    }
    return false;
  }

  public void startLoad(Context context, RewardRequestParams requestParameters,
      RewardListener listener) {

    // Reads the game id here only when initUnityAds never set it. A failed read leaves it empty,
    // and it is passed to RewardAd unchanged.
    if (TextUtils.isEmpty(gameId)) {
      try {
        gameId = String.valueOf(AppUtils.getMetaDataInt(context, "reward.sdk.unity.gameid"));

      } catch (Exception e) {
      }
    }
    // Replaces currentAd without destroying the previous one, so destroy() reaches only the latest
    // load.
    currentAd = new RewardAd(context, requestParameters, listener, gameId);
    currentAd.load();
  }

  static class RewardAd extends BaseRewardAd<RewardAd> {
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String gameId;

    /**
     * Set at the start of onLoad and cleared on the first ready report, so notifyAdLoaded fires at
     * most once per load, from onLoad or from onUnityAdsReady.
     */
    private boolean pendingLoad;

    public RewardAd(Context context, RewardRequestParams requestParameters, RewardListener listener, String gameId) {
      super(context, requestParameters, listener);
      this.gameId = gameId;
    }

    @Override public boolean isAdLoaded() {
      return UnityAds.isReady(placementId);
    }

    @Override public void show() {
      try {
        // Runs the show on the main looper. Nothing happens, and no callback follows, if the
        // placement is not ready or no activity is tracked.
        mainHandler.post(new Runnable() {
          @Override public void run() {
            if (UnityAds.isReady(placementId)) {
              try {
                Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
                if (activity == null) return;
                UnityAds.setListener(new UnityListener());
                // Published before UnityAds.show because the start, click and finish callbacks
                // read CurrentAds rather than the outer instance.
                CurrentAds.rewardAd = RewardAd.this;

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

      Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
      if (activity == null) {
        notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
      } else {
        // Copies the framework placement id into the field that isAdLoaded, show and every
        // listener callback compare against, so events for other placements are ignored.
        placementId = getPlacementId();
        IUnityAdsExtendedListener unityAdsListener = new UnityListener();
        UnityAds.setListener(unityAdsListener);
        pendingLoad = true;
        if (UnityAds.isInitialized()) {
          if (UnityAds.isReady(getPlacementId())) {
            if (pendingLoad) {
              pendingLoad = false;
              notifyAdLoaded(this);
            }
          } else {
            // Only NO_FILL fails at once. Other not-ready states keep pendingLoad set and wait for
            // onUnityAdsReady or onUnityAdsError.
            if (UnityAds.getPlacementState(getPlacementId())
                == UnityAds.PlacementState.NO_FILL) {
              notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
            }
          }
        } else {
          // Initialization gets this listener, so the ready callback after init completes the
          // load.
          UnityAds.initialize(activity, gameId, unityAdsListener);
        }
      }
    }

    @Override public BaseRewardAd<RewardAd> wrapAd(RewardAd ad) {
      return this;
    }

    @Override public Boolean handleError(AdErrorCode adErrorCode) {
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
            notifyAdLoaded(RewardAd.this);
          }
        }

      }

      @Override public void onUnityAdsStart(String id) {
        if (CurrentAds.rewardAd != null && id.equals(placementId)) {
          CurrentAds.rewardAd.notifyAdDisplayed();

        }

      }

      /**
       * The reward is granted only for COMPLETED; a SKIPPED or ERROR finish only dismisses. The
       * reward notice always comes before the dismiss notice.
       */
      @Override public void onUnityAdsFinish(String id, UnityAds.FinishState finishState) {
        if (id.equals(placementId)) {
          if (finishState == UnityAds.FinishState.COMPLETED && CurrentAds.rewardAd != null) {
            CurrentAds.rewardAd.notifyRewarded(new RewardTerm());
          }

          if (CurrentAds.rewardAd != null) {
            CurrentAds.rewardAd.notifyAdDismissed();
          }
        }
      }

      /**
       * Every SDK error becomes a load failure, for any placement. Names map one to one, except
       * that NOT_INITIALIZED becomes AD_SOURCE_NOT_INIT and INITIALIZE_FAILED becomes
       * STARK_SDK_NOT_INIT. Unknown values fall back to UNSPECIFIED.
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
        if (CurrentAds.rewardAd != null && id.equals(placementId)) {
          CurrentAds.rewardAd.notifyAdClicked();

        }
      }

      @Override public void onUnityAdsPlacementStateChanged(String id, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

      }
    }
  }
}
