package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.ads.settings.AdConfig2;
import org.galvalor.stark.game.base.RewardAdBase;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.context.GlobalFlags;
import org.galvalor.stark.game.stats.AdEventTracker;
import org.galvalor.stark.game.util.ElapsedTimeUtils;
import org.galvalor.stark.openapi.ConsentProvider;

/**
 * Rewarded-video adapter for MoPub, following the same init-then-replay rule as the interstitial
 * adapter. MoPubRewardedVideos keeps a single static listener, so the last loadAd to run receives
 * all callbacks.
 */
public class MoPubRewardedAdapter extends RewardAdBase implements Observer {

    private String placementId;
    private Handler handler;
    private AdLoadListener loadListener;
    private GameRewardAdListener rewardListener;

    private boolean showOnResume;
    private boolean loading;

    private long requestTime;
    private long loadedTime;
    private long failedTime;

    public MoPubRewardedAdapter() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setRewardAdListener(GameRewardAdListener gameRewardAdListener) {
        rewardListener = gameRewardAdListener;
    }

    @Override
    public void setAdLoadListener(AdLoadListener adLoadListener) {
        loadListener = adLoadListener;
    }

    @Override
    public void init(Context context) {
        MoPubInitializer.getInstance().registerObserver(this);
    }

    @Override
    public void initSdk(Activity activity) {
        placementId = AdConfig2.getInstance().getRewardUnitId();
        MoPubInitializer.getInstance().initialize(activity, placementId);
        // Tracked every time, even when initialize returned early without starting the SDK.
        AdEventTracker.trackMoPubInit();
    }

    @Override
    public void requestAd(Activity activity) {
        showOnResume = true;
        if (!loading && GlobalFlags.sdkInitialized) {
            loadAd(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    private void syncConsent() {
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        boolean canCollectPersonalInformation = manager.canCollectPersonalInformation();
        boolean consent = ConsentProvider.hasConsent();
        if (canCollectPersonalInformation != consent) {
            if (consent) {
                manager.grantConsent();
            } else {
                manager.revokeConsent();
            }
        }
    }

    /**
     * Unlike the interstitial adapter there is no null check on activity, which is only used for
     * the reload after close.
     */
    public void loadAd(final Activity activity) {
        syncConsent();

        MoPubRewardedVideoListener listener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                loading = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdLoadSuccess();
                        }
                    }
                });
                loadedTime = SystemClock.elapsedRealtime();
                AdEventTracker.logResult("source_moPub_sdk", "type_reward", "ad_success", "200", ElapsedTimeUtils.getDuration(requestTime, loadedTime));
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, final @NonNull MoPubErrorCode errorCode) {
                // errorCode is @NonNull, so the null check below only guards the log call.
                loading = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdFail(errorCode.toString());
                        }
                    }
                });
                if (errorCode != null) {
                    failedTime = SystemClock.elapsedRealtime();
                    AdEventTracker.logResult("source_moPub_sdk", "type_reward", "ad_failed", errorCode.toString(), ElapsedTimeUtils.getDuration(requestTime, failedTime));
                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardListener != null) {
                            rewardListener.onAdImpressed();
                        }
                    }
                });
                AdEventTracker.logEvent("source_moPub_sdk", "type_reward", "ad_show");
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {}

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardListener != null) {
                            rewardListener.onAdClicked();
                        }
                    }
                });
                AdEventTracker.logEvent("source_moPub_sdk", "type_reward", "ad_click");
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                AdEventTracker.logEvent("source_moPub_sdk", "type_reward", "ad_close");
                // The reload is posted after onAdClosed, so the game sees the close before the
                // next ad request starts.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardListener != null) {
                            rewardListener.onAdClosed();
                        }
                        if (activity != null && !activity.isFinishing()) {
                            requestAd(activity);
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardListener != null) {
                            rewardListener.onRewarded();
                        }
                    }
                });
                AdEventTracker.logEvent("source_moPub_sdk", "type_reward", "ad_reward");
            }
        };

        // A new listener is installed on each load and replaces the one from the previous load.
        MoPubRewardedVideos.setRewardedVideoListener(listener);
        MoPubRewardedVideos.loadRewardedVideo(placementId);
        loading = true;
        AdEventTracker.logEvent("source_moPub_sdk", "type_reward", "ad_load");
        requestTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean show() {
        MoPubRewardedVideos.showRewardedVideo(placementId);

        return true;
    }

    @Override
    public boolean isReady() {
        return MoPubRewardedVideos.hasRewardedVideo(placementId);
    }

    @Override
    public void onCreate(Activity activity) {
        init(AppGlobals.context);
        initSdk(activity);
    }

    @Override
    public void onStop(Activity activity) {}

    @Override
    public void onDestroy(Activity activity) {}

    // Called once the MoPub SDK has finished initializing; retries a load that was requested earlier.
    @Override
    public void update(Observable observable, Object object) {
        Activity activity = (Activity) object;
        if (activity != null && showOnResume) {
            requestAd(activity);
        }
    }
}
