/*
 * Serves InMobi banner ads through the BaseCustomNetWork interface. init reads the InMobi account
 * ID from manifest meta-data, caches it in a static field, and starts InMobiSdk with GDPR extras.
 * loadAd casts the request and listener to their native-ad types and starts a fresh
 * InMobiBannerLoader. The loader builds an auto-refreshing InMobi banner, maps InMobi status codes
 * onto AdErrorCode, and wraps the loaded banner in an InMobiBannerView. It keeps that view so
 * later display and user-left callbacks become impression and click notices. InMobiBannerView
 * places the banner in a FrameLayout container and registers the container with an
 * ImpressionTracker.
 */
package org.galvalor.stark.inmobi.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseNativeAd;
import unnamed.BaseNativeLoader;
import unnamed.ImpressionInterface;
import unnamed.ImpressionTracker;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

public class InMobiBanner extends BaseCustomNetWork {
    /**
     * Static, so one ID is shared by every instance of this adapter; it stays empty until
     * loadAccountId finds a non-empty value.
     */
    private static String accountId;

    @Override
    public void loadAd(Context context, AdRequestParameter adParam, AdLoadListener loadListener) {
        // The casts assume native-ad request and listener types; any other type throws
        // ClassCastException here.
        loadBanner(context, (NativeRequestParams) adParam, (NativeListener) loadListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Any Throwable from the ID lookup or InMobiSdk.init is swallowed, so init never throws to
        // its caller.
        try {
            // A cheap unlocked check. loadAccountId repeats it under the lock, so an ID that is
            // already set is not read again.
            if (TextUtils.isEmpty(accountId)) {
                loadAccountId();
            }
            // Uses the ContextHolder context rather than the context passed in, matching the one
            // used by loadAccountId.
            InMobiSdk.init(ContextHolder.getContext(), accountId, buildGdprExtras());
        } catch (Throwable ignore) {
        }
    }

    @Override
    public String getSourceTag() {
        return "inm";
    }

    @Override
    public String getSourceParseTag() {
        // Both InMobi adapters share the source tag "inm". This parse tag, "inb", sets the banner
        // apart from the interstitial's "inm1".
        return "inb";
    }

    private JSONObject buildGdprExtras() {
        JSONObject extras = new JSONObject();
        try {
            // "gdpr" is always 1 here; only the consent flag varies.
            extras.put("gdpr", 1);
            // Consent is read at the moment init runs, so later consent changes are not passed to
            // InMobi from this class.
            extras.put("gdpr_consent_available", ConsentProvider.isConsentEnabled());
        } catch (Exception ignore) {
        }
        return extras;
    }

    private synchronized void loadAccountId() throws PackageManager.NameNotFoundException {
        if (TextUtils.isEmpty(accountId)) {
            PackageManager pm = ContextHolder.getContext().getPackageManager();
            ApplicationInfo appInfos = pm.getApplicationInfo(ContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // getString returns null when the key is absent. The ID then stays empty, and the next
            // init retries the lookup.
            accountId = appInfos.metaData.getString("com.inmobi.ads.account.id");
        }
    }

    /**
     * Nothing is released here; the adapter keeps no reference to the loaders it creates.
     */
    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        try {
            // Probes for InMobi's banner class. If the class is absent, the lookup throws, the
            // error is caught, and the method returns false.
            if (Class.forName("com.inmobi.ads.InMobiBanner") != null) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        return false;
    }

    public void loadBanner(Context context, NativeRequestParams customConfig, NativeListener loadListener) {
        // Each load makes a new loader, so two loads in a row run independently.
        new InMobiBannerLoader(context, customConfig, loadListener).load();
    }

    static class InMobiBannerLoader extends BaseNativeLoader<com.inmobi.ads.InMobiBanner> {

        private Context context;
        private NativeRequestParams request;
        /**
         * Set only in wrapAd, so display and user-left callbacks that arrive before a successful
         * load are dropped.
         */
        private InMobiBannerView bannerView;

        public InMobiBannerLoader(Context context, NativeRequestParams customConfig, NativeListener loadListener) {
            super(context, customConfig, loadListener);
            this.context = context;
            this.request = customConfig;
        }

        @Override
        public void onLoad() {
            // The placement ID string must parse as a long.
            long placementId = Long.valueOf(this.getPlacementId());
            com.inmobi.ads.InMobiBanner inMobiBanner = new com.inmobi.ads.InMobiBanner(ContextHolder.getContext(), placementId);
            inMobiBanner.setListener(new com.inmobi.ads.InMobiBanner.BannerAdListener() {
                @Override
                public void onAdLoadSucceeded(com.inmobi.ads.InMobiBanner inMobiBanner) {
                    // The InMobi banner itself is passed on; it is wrapped later through wrapAd.
                    notifyAdLoaded(inMobiBanner);
                }

                @Override
                public void onAdLoadFailed(com.inmobi.ads.InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
                    AdErrorCode errorCode;
                    // Maps InMobi status codes to AdErrorCode. Three codes (EARLY_REFRESH_REQUEST,
                    // REQUEST_PENDING, REPETITIVE_LOAD) all become LOAD_TOO_FREQUENTLY.
                    // MISSING_REQUIRED_DEPENDENCIES shares INTERNAL_ERROR, and any code not listed
                    // becomes UNSPECIFIED. For example, NO_FILL reports NETWORK_NO_FILL.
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

                @Override
                public void onAdDisplayed(com.inmobi.ads.InMobiBanner inMobiBanner) {
                    // An InMobi display event counts as an impression for the most recently
                    // wrapped view.
                    if (bannerView != null) {
                        bannerView.notifyImpression();
                    }
                }

                // Dismissal, interaction and reward callbacks are not forwarded.
                @Override
                public void onAdDismissed(com.inmobi.ads.InMobiBanner inMobiBanner) {

                }

                @Override
                public void onAdInteraction(com.inmobi.ads.InMobiBanner inMobiBanner, Map<Object, Object> map) {
                }

                @Override
                public void onUserLeftApplication(com.inmobi.ads.InMobiBanner inMobiBanner) {
                    // Leaving the app is reported as the click; onAdInteraction does not report
                    // one.
                    if (bannerView != null) {
                        bannerView.notifyAdClicked();
                    }
                }

                @Override
                public void onAdRewardActionCompleted(com.inmobi.ads.InMobiBanner inMobiBanner, Map<Object, Object> map) {

                }
            });

            // Auto refresh is turned on before load, so InMobi may replace the creative inside the
            // same banner view.
            inMobiBanner.setEnableAutoRefresh(true);
            // The size is given in pixels converted from 320×250 dp. At density 2.0 that is
            // 640×500 px; at 1.5 it is 480×375 px.
            inMobiBanner.setBannerSize(dpToPx(320), dpToPx(250));
            inMobiBanner.load();
        }

        private int dpToPx(int dp) {
            float density = context.getResources().getDisplayMetrics().density;
            // Rounds to the nearest pixel. For example, 250 dp at density 1.33 gives 332.5, which
            // rounds to 333.
            return Math.round((float) dp * density);
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            // No error code is handled here; every code gets false.
            return false;
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public BaseNativeAd<com.inmobi.ads.InMobiBanner> wrapAd(com.inmobi.ads.InMobiBanner nativeAd) {
            // Replaces any earlier view, so later InMobi callbacks reach only the newest wrapped
            // view.
            bannerView = new InMobiBannerView(context, this, nativeAd);
            return bannerView;
        }
    }

    static class InMobiBannerView extends BaseNativeAd<com.inmobi.ads.InMobiBanner> implements ImpressionInterface {

        private Context context;
        private com.inmobi.ads.InMobiBanner banner;
        private ImpressionTracker impressionTracker;
        /**
         * True once the view has been bound; onDestroy resets it.
         */
        private boolean shown;
        /**
         * Kept so clear can empty the container when it is given no ViewGroup.
         */
        private ViewGroup container;

        public InMobiBannerView(Context context, BaseNativeLoader<com.inmobi.ads.InMobiBanner> customNative,
                                com.inmobi.ads.InMobiBanner nativeAd) {
            super(context, customNative, nativeAd);
            this.banner = nativeAd;
            this.context = context;
        }

        @Override
        protected void onPrepare(NativeViewHolder viewHolder, List<? extends View> view) {
            // Only a FrameLayout container is used, because the banner is added with
            // FrameLayout.LayoutParams. Any other container gets nothing.
            if (viewHolder.getAdContainer() == null || !(viewHolder.getAdContainer() instanceof FrameLayout)) {
                return;
            }
            container = viewHolder.getAdContainer();
            // Existing children are removed first, so the container ends up holding only this
            // banner.
            container.removeAllViews();
            if (container.getChildCount() == 0) {
                try {
                    if (banner != null) {
                        // A view can have only one parent, so the banner is detached before
                        // addView; any siblings in that old parent stay.
                        ViewGroup parent = (ViewGroup) banner.getParent();
                        if (parent != null) {
                            parent.removeView(banner);
                        }
                        // The banner keeps its own pixel size and is centered in the container.
                        container.addView(banner, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                    }
                } catch (Exception ignore) {
                }
            }
        }

        @Override
        public void prepare(NativeViewHolder viewHolder, List<? extends View> view) {
            super.prepare(viewHolder, view);
            if (viewHolder.getMainView() == null) {
                return;
            }

            // The tracker is built from the first main view only; later prepares reuse it even if
            // the main view changes.
            if (impressionTracker == null) {
                impressionTracker = new ImpressionTracker(viewHolder.getMainView());
            }

            if (viewHolder.getAdContainer() == null) {
                return;
            }

            // Registers the ad container with this object as its ImpressionInterface, so the
            // tracker's callbacks land in recordImpression.
            impressionTracker.addView(viewHolder.getAdContainer(), this);
        }

        @Override
        public void clear(View view) {
            // The base clear runs first, then the views are removed.
            super.clear(view);
            // Clears the given view when it is a ViewGroup. Otherwise it falls back to the
            // container stored by onPrepare.
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else if (container != null && container instanceof ViewGroup) {
                ((ViewGroup) container).removeAllViews();
            }
        }

        @Override
        protected void onDestroy() {
            // Resetting the flag makes the next setNativeData act as a first bind again.
            shown = false;
        }

        @Override
        public void setNativeData(com.inmobi.ads.InMobiBanner nativeAd) {
            // A shown report is sent on every bind, including rebinds of a banner that was already
            // shown (no listener hears it before the load is handed on).
            notifyImpression();
            // The first bind only sets the flag; later binds request a layout on the banner's
            // parent. onDestroy clears the flag.
            if (shown) {
                if (nativeAd != null) {
                    ViewGroup p = (ViewGroup) nativeAd.getParent();
                    if (p != null) {
                        p.requestLayout();
                    }
                }
            } else {
                shown = true;
            }
        }

        @Override
        public int getMinVisiblePercent() {
            // The tracker is given zero thresholds for both visible percent and visible time.
            return 0;
        }

        @Override
        public int getMinVisibleMillis() {
            return 0;
        }

        /**
         * The recorded state is never stored, and isImpressionRecorded always returns false. Each
         * recordImpression call therefore sends its own notifyImpression.
         */
        @Override
        public void setImpressionRecorded() {
        }

        @Override
        public void recordImpression(View v) {
            notifyImpression();
        }

        @Override
        public boolean isImpressionRecorded() {
            return false;
        }
    }
}
