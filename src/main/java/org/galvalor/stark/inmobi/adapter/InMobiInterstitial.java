/*
 * Serves InMobi interstitial ads through the BaseCustomNetWork interface. init reads the InMobi
 * account ID from manifest meta-data once, caches it in a static field, and starts InMobiSdk with
 * GDPR extras. Before each load, loadInterstitial sends InMobi the current consent state, then
 * creates a loader and keeps it for destroy. The loader creates an InMobi interstitial with its
 * listener, maps InMobi status codes to AdErrorCode, and forwards load, click, display and dismiss
 * events. It also serves as the wrapped ad, so isAdLoaded and show act on the interstitial it
 * holds.
 */
package org.galvalor.stark.inmobi.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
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

import unnamed.BaseInterstitialAd;
import unnamed.InterstitialListener;
import unnamed.InterstitialRequestParams;

public class InMobiInterstitial extends BaseCustomNetWork {
    /**
     * Static and shared with every instance of this adapter; it stays empty until a non-empty
     * meta-data value is found.
     */
    private static String accountId;
    /**
     * Holds only the most recent loader, because each loadInterstitial call replaces it.
     */
    private InMobiInterstitialLoader mLoader;

    @Override
    public void loadAd(Context context, AdRequestParameter adParam, AdLoadListener loadListener) {
        // The casts assume interstitial request and listener types; any other type throws
        // ClassCastException.
        loadInterstitial(context, (InterstitialRequestParams) adParam, (InterstitialListener) loadListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Any Throwable from the ID lookup or InMobiSdk.init is swallowed, so init never throws to
        // its caller.
        try {
            if (TextUtils.isEmpty(accountId)) {
                loadAccountId();
            }
            // Initialize the SDK with the account ID
            InMobiSdk.init(context, accountId, buildGdprExtras());
        } catch (Throwable ignore) {
        }
    }

    @Override
    public String getSourceTag() {
        return "inm";
    }

    @Override
    public String getSourceParseTag() {
        // "inm1" sets this adapter apart from the banner's "inb", while both share the source tag
        // "inm".
        return "inm1";
    }

    private JSONObject buildGdprExtras() {
        JSONObject extras = new JSONObject();
        try {
            // GDPR applies whether or not consent is granted; only the consent flag varies.
            extras.put("gdpr", 1);
            // Consent is read from ConsentProvider each time this runs, so both init and every
            // load send the current setting.
            extras.put("gdpr_consent_available", ConsentProvider.isConsentEnabled());
        } catch (Exception ignore) {
        }
        return extras;
    }

    /**
     * Synchronized, and it checks again inside, so an ID that is already set is not read again.
     */
    private synchronized void loadAccountId() throws PackageManager.NameNotFoundException {
        if (TextUtils.isEmpty(accountId)) {
            PackageManager pm = ContextHolder.getContext().getPackageManager();
            ApplicationInfo appInfos = pm.getApplicationInfo(ContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // A missing key yields null, which leaves the ID empty so the next init retries the
            // lookup.
            accountId = appInfos.metaData.getString("com.inmobi.ads.account.id");
        }
    }

    @Override
    public void destroy() {
        // Only the latest loader is destroyed; loaders replaced by earlier loads are no longer
        // reachable from here.
        if (mLoader != null) {
            mLoader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Probes for InMobi's interstitial class. If the class is absent, the lookup throws,
            // the error is caught, and the method returns false.
            if (Class.forName("com.inmobi.ads.InMobiInterstitial") != null) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public void loadInterstitial(Context context, InterstitialRequestParams customConfig, InterstitialListener loadListener) {
        // Update the GDPR consent status
        InMobiSdk.updateGDPRConsent(buildGdprExtras());
        // The consent update above runs before the new loader is created, so a consent change made
        // after init reaches InMobi before this request.
        mLoader = new InMobiInterstitialLoader(context, customConfig, loadListener);
        mLoader.load();
    }

    static class InMobiInterstitialLoader extends BaseInterstitialAd<com.inmobi.ads.InMobiInterstitial> {

        /**
         * Null until onLoad runs. Each onLoad replaces it with a new InMobi interstitial.
         */
        private com.inmobi.ads.InMobiInterstitial interstitial;
        /**
         * Created with the loader and passed to every interstitial this loader builds. The base
         * InterstitialAdEventListener methods are called first in each callback.
         */
        private InterstitialAdEventListener listener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                super.onAdLoadSucceeded(inMobiInterstitial);
                // Forwards the stored field, not the callback argument. The two match only for the
                // interstitial created in onLoad.
                notifyAdLoaded(interstitial);
            }

            @Override
            public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                super.onAdLoadFailed(inMobiInterstitial, inMobiAdRequestStatus);
                // Same mapping as the banner adapter. The three "too soon" codes become
                // LOAD_TOO_FREQUENTLY, MISSING_REQUIRED_DEPENDENCIES becomes INTERNAL_ERROR, and
                // unlisted codes become UNSPECIFIED.
                AdErrorCode errorCode;
                // Handle the error
                switch (inMobiAdRequestStatus.getStatusCode()) {
                    case INTERNAL_ERROR:
                        errorCode = AdErrorCode.INTERNAL_ERROR;
                        break;

                    case REQUEST_INVALID:
                        errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                        break;
                    case SERVER_ERROR:
                        errorCode = AdErrorCode.SERVER_ERROR;
                        break;
                    case NETWORK_UNREACHABLE:
                        errorCode = AdErrorCode.CONNECTION_ERROR;
                        break;
                    case NO_FILL:
                        errorCode = AdErrorCode.NETWORK_NO_FILL;
                        break;
                    case AD_ACTIVE:
                        errorCode = AdErrorCode.AD_ACTIVED;
                        break;
                    case REQUEST_TIMED_OUT:
                        errorCode = AdErrorCode.NETWORK_TIMEOUT;
                        break;
                    case EARLY_REFRESH_REQUEST:
                        errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case AD_NO_LONGER_AVAILABLE:
                        errorCode = AdErrorCode.AD_EXPIRED;
                        break;
                    case MISSING_REQUIRED_DEPENDENCIES:
                        errorCode = AdErrorCode.INTERNAL_ERROR;
                        break;
                    case REQUEST_PENDING:
                        errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case REPETITIVE_LOAD:
                        errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case GDPR_COMPLIANCE_ENFORCED:
                        errorCode = AdErrorCode.GDPR_COMPLIANCE_ENFORCED;
                        break;
                    default:
                        errorCode = AdErrorCode.UNSPECIFIED;
                        break;
                }

                notifyLoadFailed(errorCode);
            }

            // Click, display and dismiss events are each forwarded to the base loader's matching
            // notify method.
            @Override
            public void onAdClicked(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                super.onAdClicked(inMobiInterstitial, map);
                notifyAdClicked();
            }

            @Override
            public void onAdDisplayed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                super.onAdDisplayed(inMobiInterstitial);
                notifyAdDisplayed();
            }

            @Override
            public void onAdDismissed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
                super.onAdDismissed(inMobiInterstitial);
                notifyAdDismissed();
            }
        };

        public InMobiInterstitialLoader(Context context, InterstitialRequestParams customConfig, InterstitialListener loadListener) {
            super(context, customConfig, loadListener);
        }

        @Override
        public boolean isAdLoaded() {
            // A created interstitial is not enough; InMobi must also report it ready.
            return interstitial != null && interstitial.isReady();
        }

        @Override
        public void show() {
            // If the ad is not ready, show does nothing and reports nothing. Exceptions from
            // InMobi's show are swallowed.
            if (interstitial != null && interstitial.isReady()) {
                try {
                    interstitial.show();
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public BaseInterstitialAd<com.inmobi.ads.InMobiInterstitial> wrapAd(com.inmobi.ads.InMobiInterstitial adLoader) {
            // The loader itself is the wrapped ad, so the base code calls isAdLoaded and show on
            // this object.
            return this;
        }

        @Override
        public void onLoad() {
            long placementId;
            try {
                // A numeric string such as "12345" becomes 12345L. A non-numeric or null ID throws
                // here, which is caught and reported as NETWORK_INVALID_PARAMETER before any
                // InMobi object is made.
                placementId = Long.valueOf(this.placementId);
            } catch (Exception e) {
                notifyLoadFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                return;
            }
            // The listener is passed at construction, so every callback from this interstitial
            // reaches the handlers above.
            interstitial = new com.inmobi.ads.InMobiInterstitial(this.context, placementId, listener);
            interstitial.load();
        }
    }
}
