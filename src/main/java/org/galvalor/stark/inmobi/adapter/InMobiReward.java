/*
 * Adapts InMobi rewarded ads to the framework, using an InMobiInterstitial as the underlying ad.
 * init sets up the SDK with an account id read once from the manifest. loadInterstitial creates a
 * RewardInterstitialLoader and keeps it so that destroy can reach it. The loader parses the
 * placement id, loads the interstitial and turns its listener callbacks into framework
 * notifications for load, display, click, dismissal and reward. show must follow a successful
 * load; it runs on the main thread and does nothing until that load has succeeded.
 */
package org.galvalor.stark.inmobi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.ConsentProvider;
import org.galvalor.stark.openapi.RewardTerm;

import unnamed.BaseRewardAd;
import unnamed.RewardListener;
import unnamed.RewardRequestParams;

public class InMobiReward extends BaseCustomNetWork {
    /**
     * Static, so one manifest lookup serves every instance; it is separate from the field of the
     * same name in the native adapter.
     */
    private static String accountId;
    /**
     * Holds the most recent loader; each load replaces it, and destroy acts only on this one.
     */
    private RewardInterstitialLoader rewardAd;

    @Override
    public void loadAd(Context context, AdRequestParameter rParams, AdLoadListener rStatusListener) {
        loadInterstitial(context, (RewardRequestParams)rParams, (RewardListener)rStatusListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // Exceptions from the lookup or the SDK setup are swallowed. A failed lookup skips
            // InMobiSdk.init and is retried on the next init.
            if (TextUtils.isEmpty(accountId)) {
                loadAccountId(context);
            }
            InMobiSdk.init(context, accountId, buildConfig());
        } catch (Throwable ignore) {
        }
    }

    private JSONObject buildConfig() {
        JSONObject consentObject = new JSONObject();
        try {
            // GDPR applies whether or not consent is granted; only the consent flag varies.
            consentObject.put("gdpr", 1);
            consentObject.put("gdpr_consent_available", ConsentProvider.isConsentEnabled());
        } catch (Exception ex) {
        }
        return consentObject;
    }

    private synchronized void loadAccountId(Context context) throws PackageManager.NameNotFoundException {
        if (TextUtils.isEmpty(accountId)) {
            accountId = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(
                    "com.inmobi.ads.account.id");
        }
    }

    @Override
    public void initActivity(Activity activity) {
        super.initActivity(activity);
    }

    @Override
    public String getSourceTag() {
        return "inm";
    }

    @Override
    public String getSourceParseTag() {
        // Differs from the source tag above, which this adapter shares with the native adapter.
        return "inmr";
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws when the interstitial class is absent, so false comes from the
            // catch.
            if (Class.forName("com.inmobi.ads.InMobiInterstitial") != null) {
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }


    public void loadInterstitial(Context context, RewardRequestParams rParams, RewardListener rStatusListener) {
        // Uses the application-wide context from ContextHolder and ignores the context argument.
        // Unlike the native adapter, this path does not call init itself.
        rewardAd = new RewardInterstitialLoader(ContextHolder.getContext(), rParams, rStatusListener);
        rewardAd.load();
    }

    /**
     * Acts as both the loader and the loaded ad: it passes itself to notifyAdLoaded, and wrapAd
     * returns this, so the framework works with this object as the ad.
     */
    static class RewardInterstitialLoader extends BaseRewardAd<RewardInterstitialLoader> {
        private InMobiInterstitial interstitial;
        private Context context;
        /**
         * Bound to the main looper, so interstitial.show runs on the UI thread whichever thread
         * calls show.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Set only on load success and never cleared, so isAdLoaded stays true after the ad is
         * shown.
         */
        private boolean loaded;
        /**
         * Each callback calls the SDK's super implementation first, then forwards the event to the
         * matching framework notify method.
         */
        private InterstitialAdEventListener listener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);

                loaded = true;
                notifyAdLoaded(RewardInterstitialLoader.this);
            }


            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);

                // Same mapping as the native adapter: unlisted statuses stay UNSPECIFIED, and
                // EARLY_REFRESH_REQUEST, REPETITIVE_LOAD and REQUEST_PENDING become
                // LOAD_TOO_FREQUENTLY.
                AdErrorCode adErrorCode = AdErrorCode.UNSPECIFIED;
                switch (inMobiAdRequestStatus.getStatusCode()) {
                    case AD_ACTIVE:
                        adErrorCode = AdErrorCode.AD_ACTIVED;
                        break;
                    case AD_NO_LONGER_AVAILABLE:
                        adErrorCode = AdErrorCode.AD_EXPIRED;
                        break;
                    case EARLY_REFRESH_REQUEST:
                        adErrorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case GDPR_COMPLIANCE_ENFORCED:
                        adErrorCode = AdErrorCode.GDPR_COMPLIANCE_ENFORCED;
                        break;
                    case INTERNAL_ERROR:
                        adErrorCode = AdErrorCode.INTERNAL_ERROR;
                        break;
                    case MISSING_REQUIRED_DEPENDENCIES:
                        adErrorCode = AdErrorCode.INTERNAL_ERROR;
                        break;
                    case NETWORK_UNREACHABLE:
                        adErrorCode = AdErrorCode.CONNECTION_ERROR;
                        break;
                    case NO_FILL:
                        adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                        break;
                    case REPETITIVE_LOAD:
                        adErrorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case REQUEST_INVALID:
                        adErrorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                        break;
                    case REQUEST_PENDING:
                        adErrorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case REQUEST_TIMED_OUT:
                        adErrorCode = AdErrorCode.NETWORK_TIMEOUT;
                        break;
                    case SERVER_ERROR:
                        adErrorCode = AdErrorCode.SERVER_ERROR;
                        break;
                }
                notifyLoadFailed(adErrorCode);
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onAdClicked(inMobiInterstitial, map);

                notifyAdClicked();
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);

                notifyAdDisplayed();
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);

                notifyAdDismissed();
            }


            @Override
            public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onRewardsUnlocked(inMobiInterstitial, map);

                // The reward details in the map are not read; the framework receives a default
                // RewardTerm.
                notifyRewarded(new RewardTerm());
            }
        };

        public RewardInterstitialLoader(Context context, RewardRequestParams rParams, RewardListener rStatusListener) {
            super(context, rParams, rStatusListener);
            this.context = context;
        }

        @Override
        public boolean isAdLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            try {
                // The loaded check happens inside the posted task, when it runs, so a show
                // requested before the load succeeds does nothing and gives no callback. Because
                // loaded is set only by this interstitial's listener, interstitial is non-null
                // whenever the check passes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            interstitial.show();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        public void onLoad() {
            // Parses the framework's placement id. For example, "12345" gives 12345, while "abc"
            // or null throws NumberFormatException and reports NETWORK_INVALID_PARAMETER without
            // creating an interstitial.
            long placeId = 0;
            try{
                placeId = Long.valueOf(placementId);
            }catch(Exception e){
                notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                return;
            }

            interstitial = new InMobiInterstitial(context, placeId, listener);
            interstitial.load();
        }

        @Override
        public BaseRewardAd<RewardInterstitialLoader> wrapAd(RewardInterstitialLoader loaded) {
            // The loaded argument is this same object, so returning this gives the same ad.
            return this;
        }

        @Override
        public Boolean handleError(AdErrorCode errorCode) {
            // Reports false for every error code.
            return false;
        }

        @Override
        public void onDestroy() {

        }
    }
}
