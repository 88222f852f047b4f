/*
 * Adapts MoPub rewarded video to RewardAdBase through MoPubInitializer. onActivityCreated
 * registers this adapter as an observer, and prepare fetches the reward unit id from
 * GameAdSettings and starts or reuses SDK initialisation. loadAd waits on
 * GlobalFlags.sdkInitialized, leaving update to replay a deferred load. Rewarded videos are
 * reached through the static MoPubRewardedVideos API by placementId, so show and isAdLoaded query
 * it by id rather than through an object field. Each doLoad installs a new listener that forwards
 * events to the game on the main thread, logs them, and reloads after a close.
 */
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
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.RewardAdBase;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.context.GlobalFlags;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.game.util.ElapsedTimeUtils;
import org.galvalor.stark.openapi.ConsentProvider;

public class MoPubRewardedAdapter extends RewardAdBase implements Observer {

    /**
     * Set by prepare and used as the key for every load, show and availability check, so prepare
     * must run before any of them.
     */
    private String placementId;
    private Handler handler;
    private AdLoadListener loadListener;
    private GameRewardAdListener rewardListener;

    /**
     * Set by loadAd and never cleared. update reloads only when it is true.
     */
    private boolean loadRequested;
    /**
     * True between a request and its success or failure callback, so loadAd does not issue
     * overlapping requests.
     */
    private boolean loading;

    /**
     * elapsedRealtime stamps in milliseconds, used only to give the tracker a load duration.
     */
    private long requestTime;
    private long loadedTime;
    private long failedTime;

    public MoPubRewardedAdapter() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setAdListener(GameRewardAdListener gameRewardAdListener) {
        rewardListener = gameRewardAdListener;
    }

    @Override
    public void setLoadListener(AdLoadListener adLoadListener) {
        loadListener = adLoadListener;
    }

    @Override
    public void init(Context context) {
        // Registered on every init. Observable ignores a repeat add of the same observer.
        MoPubInitializer.getInstance().registerObserver(this);
    }

    @Override
    public void prepare(Activity activity) {
        placementId = GameAdSettings.getInstance().getRewardUnitId();
        MoPubInitializer.getInstance().initialize(activity, placementId);
        // Logged on every prepare, even when the initializer returns early without starting MoPub.
        AdEventTracker.logMpInit();
    }

    @Override
    public void loadAd(Activity activity) {
        loadRequested = true;
        // The same guard as the interstitial adapter: wait for SDK initialisation and never
        // overlap requests.
        if (!loading && GlobalFlags.sdkInitialized) {
            doLoad(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Matches MoPub's consent to ConsentProvider, changing it only on a mismatch. For example, if
     * MoPub cannot collect (false) but consent is on (true), grantConsent is called.
     */
    private void syncConsent() {
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        boolean canCollectPersonalInformation = manager.canCollectPersonalInformation();
        boolean consent = ConsentProvider.isConsentEnabled();
        if (canCollectPersonalInformation != consent) {
            if (consent) {
                manager.grantConsent();
            } else {
                manager.revokeConsent();
            }
        }
    }

    private void doLoad(final Activity activity) {
        // Consent is synced before each request, so a change in ConsentProvider takes effect on
        // the next load.
        syncConsent();

        // A new listener is built per load and installed through the static setter below, so the
        // one from the latest doLoad is the one set.
        MoPubRewardedVideoListener listener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                // loading is cleared before the post, so the game can request another load from
                // its handler.
                loading = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdLoadSuccess();
                        }
                    }
                });
                // The duration runs from the stamp taken after loadRewardedVideo to this callback.
                loadedTime = SystemClock.elapsedRealtime();
                AdEventTracker.logResponseStatus("source_moPub_sdk", "type_reward", "ad_success", "200", ElapsedTimeUtils.getDuration(requestTime, loadedTime));
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, final @NonNull MoPubErrorCode errorCode) {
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
                    AdEventTracker.logResponseStatus("source_moPub_sdk", "type_reward", "ad_failed", errorCode.toString(), ElapsedTimeUtils.getDuration(requestTime, failedTime));
                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                // Impression is reported when playback starts, not when loading completes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardListener != null) {
                            rewardListener.onAdImpressed();
                        }
                    }
                });
                AdEventTracker.logStatus("source_moPub_sdk", "type_reward", "ad_show");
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
                AdEventTracker.logStatus("source_moPub_sdk", "type_reward", "ad_click");
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                // The close is logged first. The reload then runs inside the posted Runnable, on
                // the main thread and after the game's onAdClosed.
                AdEventTracker.logStatus("source_moPub_sdk", "type_reward", "ad_close");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardListener != null) {
                            rewardListener.onAdClosed();
                        }
                        // No reload once the activity is finishing. The activity is the one
                        // captured when this load began.
                        if (activity != null && !activity.isFinishing()) {
                            loadAd(activity);
                        }
                    }
                });
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                // The reward is forwarded separately from the close, so the game must not take a
                // close as proof of a reward.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rewardListener != null) {
                            rewardListener.onRewarded();
                        }
                    }
                });
                AdEventTracker.logStatus("source_moPub_sdk", "type_reward", "ad_reward");
            }
        };

        MoPubRewardedVideos.setRewardedVideoListener(listener);
        MoPubRewardedVideos.loadRewardedVideo(placementId);
        // loading is set and requestTime stamped after the request is issued.
        loading = true;
        AdEventTracker.logStatus("source_moPub_sdk", "type_reward", "ad_load");
        requestTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean show() {
        // Shows by unit id with no readiness check here, and returns true regardless.
        MoPubRewardedVideos.showRewardedVideo(placementId);

        return true;
    }

    @Override
    public boolean isAdLoaded() {
        // Asks MoPub whether a video is held for this unit id. No local state is consulted.
        return MoPubRewardedVideos.hasRewardedVideo(placementId);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Does not call super.onActivityCreated. Each activity creation registers the observer
        // again and re-runs initialisation.
        init(AppGlobals.context);
        prepare(activity);
    }

    public void onStop(Activity activity) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    // Called once the MoPub SDK has finished initializing; retries a load that was requested earlier.
    @Override
    public void update(Observable observable, Object object) {
        Activity activity = (Activity) object;
        // Replays a load only if one was requested before MoPub finished starting, using the
        // activity the initializer passed.
        if (activity != null && loadRequested) {
            loadAd(activity);
        }
    }
}
