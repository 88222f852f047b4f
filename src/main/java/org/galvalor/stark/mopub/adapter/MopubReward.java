/*
 * Adapts the MoPub rewarded-video SDK to the framework's custom-network contract. loadAd casts the
 * generic request and listener to their reward types, builds a new MopubRewardedVideo and calls
 * load on it. The inner ad only requests a video once MoPub is initialized. If MoPub is not ready,
 * onLoad starts initialization through MoPubInitializer with the current activity, and update(),
 * called as a registered observer, sends the request later. MoPub callbacks are turned into the
 * base class notify methods, and host activity resume, pause and destroy are passed to MoPub
 * through lifecycleListener.
 */
package org.galvalor.stark.mopub.adapter;

import android.app.Activity;
import android.content.Context;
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

import org.galvalor.stark.common.BaseLifecycleListener;
import org.galvalor.stark.common.LifecycleListener;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.game.bridge.MoPubInitializer;
import org.galvalor.stark.game.context.GlobalFlags;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class MopubReward extends BaseCustomNetWork {

    /**
     * Holds only the ad built by the latest loadRewardAd call, so destroy() reaches that one
     * alone.
     */
    private MopubRewardedVideo rewardAd;

    /**
     * Handed out by getLifecycleListener; each callback passes the host activity straight to
     * MoPub's static lifecycle hook.
     */
    LifecycleListener lifecycleListener = new BaseLifecycleListener() {
        @Override
        public void onResume(@NonNull Activity activity) {
            MoPub.onResume(activity);
        }

        @Override
        public void onPause(@NonNull Activity activity) {
            MoPub.onPause(activity);
        }

        @Override
        public void onDestroy(@NonNull Activity activity) {
            MoPub.onDestroy(activity);
        }
    };

    @Override
    public void loadAd(Context context, AdRequestParameter requestParams, AdLoadListener listener) {
        // Precondition: callers must pass RewardRequestParams and a RewardListener, or the casts
        // throw ClassCastException before any ad is built.
        loadRewardAd(context, (RewardRequestParams) requestParams, (RewardListener) listener);
    }

    @Override
    public String getSourceTag() {
        return "mp";
    }

    @Override
    public String getSourceParseTag() {
        return "mpr";
    }

    @Override
    public void destroy() {
        // Null check covers destroy() called before any load.
        if (rewardAd != null)
            rewardAd.destroy();
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns a class or throws, so this returns true exactly when
            // the MoPub rewarded-video class can be loaded. Catching Throwable also turns linkage
            // errors into false.
            if (Class.forName("com.mopub.mobileads.MoPubRewardedVideos") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public LifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }


    public void loadRewardAd(Context context, RewardRequestParams requestParams, RewardListener listener) {
        // The constructor registers the new ad with MoPubInitializer, so each load adds an
        // observer before load() runs.
        rewardAd = new MopubRewardedVideo(context, requestParams, listener);

        rewardAd.load();
    }


    static class MopubRewardedVideo extends BaseRewardAd<MopubRewardedVideo> implements Observer {

        /**
         * loading is true from loadRewardedVideo until MoPub reports success or failure;
         * pendingLoad records that onLoad has run, so update() only requests for an ad that asked
         * for one.
         */
        private boolean loading, pendingLoad;

        public MopubRewardedVideo(Context context, RewardRequestParams requestParams, RewardListener listener) {
            super(context, requestParams, listener);

            // Registered at construction so that an initialization started by this or any other ad
            // can reach update().
            MoPubInitializer.getInstance().registerObserver(this);
        }

        @Override
        public void onLoad() {
            // Set before the SDK check so that update() still issues the request when
            // initialization finishes later.
            pendingLoad = true;
            if (!MoPub.isSdkInitialized()) {
                // SDK not ready: start initialization, update() requests the video once it is done
                Activity currentActivity = ActivityTracker.getInstance(context).getCurrentActivity();
                // Initialization needs an Activity; with none tracked, the load fails at once with
                // CONTEXT_ERROR and no initialization starts.
                if (null == currentActivity) {
                    notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
                } else {
                    MoPubInitializer.getInstance().initialize(currentActivity, placementId);
                }
            } else {
                // Both MoPub's own flag and GlobalFlags.sdkInitialized must be true. For example,
                // a second onLoad while loading is true does nothing here and waits on the
                // callbacks of the request already sent.
                if (!loading && GlobalFlags.sdkInitialized) {
                    requestRewardedVideo();
                }
            }
        }


        /**
         * Brings MoPub's consent state into line with ConsentProvider before a request; it only
         * calls grant or revoke when the two differ.
         */
        private void syncConsent() {
            PersonalInfoManager mgr = MoPub.getPersonalInformationManager();
            // Example: MoPub can collect (true) but ConsentProvider reports false, so
            // revokeConsent runs; if both are true, nothing is called.
            boolean canCollectInfo = mgr.canCollectPersonalInformation();
            boolean hasGrantConsent = ConsentProvider.isConsentEnabled();
            if (canCollectInfo != hasGrantConsent) {
                // Need to update mopub consent state
                if (hasGrantConsent) {
                    mgr.grantConsent();
                } else {
                    mgr.revokeConsent();
                }
            }
        }

        public void requestRewardedVideo() {
            // The listener is built on each request and refers back to this instance for every
            // notify call.
            final MoPubRewardedVideoListener mopubRewardedVideoListener = new MoPubRewardedVideoListener() {
                @Override
                public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                    // loading is cleared on both outcomes, so a later onLoad can send a new
                    // request.
                    loading = false;
                    notifyAdLoaded(MopubRewardedVideo.this);
                }

                @Override
                public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
                    loading = false;
                    // Four MoPub codes map to specific errors, for example NO_FILL to
                    // NETWORK_NO_FILL and NETWORK_INVALID_STATE to CONNECTION_ERROR; any other
                    // code becomes UNSPECIFIED.
                    AdErrorCode mappedErrorCode = MoPubErrorCode.NETWORK_INVALID_STATE.equals(moPubErrorCode) ? AdErrorCode.CONNECTION_ERROR : MoPubErrorCode.NO_FILL
                            .equals(moPubErrorCode) ? AdErrorCode.NETWORK_NO_FILL : MoPubErrorCode.INTERNAL_ERROR
                            .equals(moPubErrorCode) ? AdErrorCode.INTERNAL_ERROR : MoPubErrorCode.SERVER_ERROR
                            .equals(moPubErrorCode) ? AdErrorCode.SERVER_ERROR : AdErrorCode.UNSPECIFIED;
                    notifyLoadFailed(mappedErrorCode);
                }

                @Override
                public void onRewardedVideoStarted(@NonNull String adUnitId) {
                    notifyAdDisplayed();
                }

                @Override
                public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {

                }

                @Override
                public void onRewardedVideoClicked(@NonNull String adUnitId) {
                    notifyAdClicked();
                }

                @Override
                public void onRewardedVideoClosed(@NonNull String adUnitId) {
                    notifyAdDismissed();
                }

                @Override
                public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward moPubReward) {
                    // The MoPubReward argument is not read; listeners always receive a new
                    // RewardTerm.
                    notifyRewarded(new RewardTerm());
                }
            };
            // When MoPub already holds a video for this placement, loaded is reported at once with
            // no new request and loading stays unchanged. The listener is still replaced so that
            // show-time callbacks reach this instance.
            if (MoPubRewardedVideos.hasRewardedVideo(placementId)) {
                MoPubRewardedVideos.setRewardedVideoListener(mopubRewardedVideoListener);
                notifyAdLoaded(MopubRewardedVideo.this);
            } else {
                // Consent is synced just before a network request, so MoPub sees the current
                // ConsentProvider state.
                syncConsent();
                MoPubRewardedVideos.setRewardedVideoListener(mopubRewardedVideoListener);
                MoPubRewardedVideos.loadRewardedVideo(getPlacementId());
                loading = true;
            }
        }

        @Override
        public BaseRewardAd<MopubRewardedVideo> wrapAd(MopubRewardedVideo ad) {
            // Acts as its own wrapper and ignores the argument.
            return this;
        }

        @Override
        public Boolean handleError(AdErrorCode errorCode) {
            // Returns false for every error code.
            return false;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public boolean isAdLoaded() {
            // Asks MoPub on each call, so the answer follows MoPub's cache and not the loading
            // flag.
            return MoPubRewardedVideos.hasRewardedVideo(getPlacementId());
        }

        @Override
        public void show() {
            // With no cached video, show does nothing and sends no callback.
            if (isAdLoaded()) {
                MoPubRewardedVideos.showRewardedVideo(getPlacementId());
            }
        }

        @Override
        public void update(Observable o, Object arg) {
            // Neither the Observable nor arg is read, so any notification from MoPubInitializer
            // triggers a request once an activity is tracked and onLoad has run.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity != null && pendingLoad) {
                requestRewardedVideo();
            }
        }
    }
}
