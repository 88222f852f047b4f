/*
 * Adapts InMobi native ads to the framework's custom-network contract. A load request, cast to
 * native types, passes through loadNativeAd. That method initializes the InMobi SDK with an
 * account id read once from the app manifest, then hands the request to a NativeAdLoader. The
 * loader creates an InMobi native ad for the placement and turns its load result into either a
 * success or an AdErrorCode; on success it wraps the ad in a NativeAdRenderer. The renderer fills
 * the title, text, icon and call-to-action fields, draws the SDK's primary view into the holder's
 * media container, and receives the impression and click events that the loader's SDK listener
 * forwards.
 */
package org.galvalor.stark.inmobi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.List;

import org.json.JSONObject;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseNativeLoader;
import unnamed.BaseNativeAd;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

public class InMobiNative extends BaseCustomNetWork {
    /**
     * Shared by every instance of this adapter and filled by the first lookup that succeeds; the
     * manifest is read again only while the field is still empty.
     */
    private static String accountId;

    @Override
    public void loadAd(Context context, AdRequestParameter rParams, AdLoadListener rStatusListener) {
        // The casts assume the framework passes native request types here; any other type throws
        // ClassCastException.
        loadNativeAd(context, (NativeRequestParams)rParams, (NativeListener)rStatusListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Any failure is swallowed, including a missing package entry or a manifest without
        // meta-data. If loadAccountId throws, InMobiSdk.init is skipped for this call and the next
        // init tries the lookup again.
        try {
            if (TextUtils.isEmpty(accountId)) {
                loadAccountId(context);
            }
            // Runs on every call, not only the first, and gets a fresh consent object each time,
            // so a change reported by ConsentProvider takes effect at the next load.
            InMobiSdk.init(context, accountId, buildConfig());
        } catch (Throwable ignore) {
        }
    }

    @Override
    public String getSourceTag() {
        return "inm";
    }

    @Override
    public String getSourceParseTag() {
        return "inm";
    }

    private JSONObject buildConfig() {
        JSONObject consentObject = new JSONObject();
        try {
            // Always reports gdpr as 1 here; only the consent flag varies.
            consentObject.put("gdpr", 1);
            consentObject.put("gdpr_consent_available", ConsentProvider.isConsentEnabled());
        } catch (Exception ex) {
        }
        return consentObject;
    }

    /**
     * Rechecks the field after taking the lock, so a value that another caller on the same
     * instance has already filled is not read twice. The value comes from the manifest meta-data
     * entry com.inmobi.ads.account.id; if that entry is missing, the field is left null.
     */
    private synchronized void loadAccountId(Context context) throws PackageManager.NameNotFoundException {
        if (TextUtils.isEmpty(accountId)) {
            accountId = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(
                    "com.inmobi.ads.account.id");
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws rather than returning null when the InMobi SDK is absent, so
            // false comes from the catch.
            if (Class.forName("com.inmobi.ads.InMobiNative") != null) {
                return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    public void loadNativeAd(Context context, NativeRequestParams rParams, NativeListener rStatusListener) {
        // Initialization comes before the loader is built, so the SDK is set up before any InMobi
        // ad object is created for this request.
        init(context);
        NativeAdLoader loader = new NativeAdLoader(context, rParams, rStatusListener);
        loader.load();
    }


    /**
     * Drives one native ad request: onLoad issues it, the anonymous SDK listener reports its
     * outcome, and wrapAd builds the renderer that later gets impression and click events from
     * that same listener.
     */
    static class NativeAdLoader extends BaseNativeLoader<com.inmobi.ads.InMobiNative> {
        private NativeAdRenderer renderer;
        private Context mContext;
        private NativeRequestParams rParams;

        public NativeAdLoader(Context context, NativeRequestParams rParams, NativeListener nativeLoadListener) {
            super(context, rParams, nativeLoadListener);
            mContext = context;
            this.rParams = rParams;
        }

        @Override
        public void onLoad() {

            // The placement id must be a decimal number. Long.valueOf throws NumberFormatException
            // for text such as "abc" or for null, and this method does not catch it.
            final com.inmobi.ads.InMobiNative nativeAd = new com.inmobi.ads.InMobiNative(getContext(), Long.valueOf(getPlacementId()),
                    new com.inmobi.ads.InMobiNative.NativeAdListener() {

                        @Override
                        public void onAdLoadSucceeded(@NonNull com.inmobi.ads.InMobiNative inMobiNative) {
                            // Treats a null ad as no fill, despite the NonNull annotation, so the
                            // framework is never handed a null ad.
                            if (inMobiNative == null) {
                                notifyLoadFailed(AdErrorCode.NETWORK_NO_FILL);
                            } else {
                                notifyAdLoaded(inMobiNative);
                            }
                        }

                        @Override
                        public void onAdLoadFailed(@NonNull com.inmobi.ads.InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                            // Defaults to UNSPECIFIED so that statuses not listed below still
                            // produce a failure callback.
                            AdErrorCode adErrorCode = AdErrorCode.UNSPECIFIED;
                            // Several InMobi statuses collapse into one framework code.
                            // EARLY_REFRESH_REQUEST, REPETITIVE_LOAD and REQUEST_PENDING all
                            // become LOAD_TOO_FREQUENTLY, and MISSING_REQUIRED_DEPENDENCIES shares
                            // INTERNAL_ERROR. For example, a NO_FILL status reports
                            // NETWORK_NO_FILL.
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
                        public void onAdFullScreenDismissed(com.inmobi.ads.InMobiNative inMobiNative) {

                        }

                        @Override
                        public void onAdFullScreenWillDisplay(com.inmobi.ads.InMobiNative inMobiNative) {

                        }

                        @Override
                        public void onAdFullScreenDisplayed(com.inmobi.ads.InMobiNative inMobiNative) {

                        }

                        @Override
                        public void onUserWillLeaveApplication(com.inmobi.ads.InMobiNative inMobiNative) {

                        }

                        @Override
                        public void onAdImpressed(@NonNull com.inmobi.ads.InMobiNative inMobiNative) {

                            // Null until wrapAd has run, so events arriving before the
                            // renderer exists are dropped.
                            if (renderer != null) {
                                renderer.notifyImpression();
                            }

                        }

                        @Override
                        public void onAdClicked(@NonNull com.inmobi.ads.InMobiNative inMobiNative) {
                            if (renderer != null) {
                                renderer.notifyAdClicked();
                            }
                        }

                        @Override
                        public void onMediaPlaybackComplete(@NonNull com.inmobi.ads.InMobiNative inMobiNative) {

                        }

                        @Override
                        public void onAdStatusChanged(@NonNull com.inmobi.ads.InMobiNative inMobiNative) {

                        }

                        @Override
                        public void onUserSkippedMedia(@NonNull com.inmobi.ads.InMobiNative inMobiNative) {

                        }
                    });
            // Set before load so that the setting is in effect for this request.
            nativeAd.setDownloaderEnabled(true);
            nativeAd.load(getContext());
        }

        @Override
        public BaseNativeAd<com.inmobi.ads.InMobiNative> wrapAd(com.inmobi.ads.InMobiNative loaded) {
            // Kept in a field because the SDK listener created in onLoad forwards impressions and
            // clicks through it; a later wrapAd call replaces the earlier renderer.
            renderer = new NativeAdRenderer(mContext, this, loaded);

            return renderer;
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            // Reports false for every error code.
            return false;
        }

        @Override
        public void onDestroy() {

        }
    }


    /**
     * Framework view of one loaded InMobi native ad. It keeps the SDK object so that onPrepare can
     * draw its primary view and onDestroy can release it.
     */
    static class NativeAdRenderer extends BaseNativeAd<com.inmobi.ads.InMobiNative> {
        private Context context;
        private com.inmobi.ads.InMobiNative nativeAd;

        public NativeAdRenderer(Context context, BaseNativeLoader<com.inmobi.ads.InMobiNative> loader, com.inmobi.ads.InMobiNative nativeAd) {
            super(context, loader, nativeAd);
            this.nativeAd = nativeAd;
            this.context = context;
        }


        @Override
        protected void onPrepare(NativeViewHolder holder, List<? extends View> clickViews) {
            // Without a media container nothing is drawn; text fields still come from setNativeData.
            if (holder.getMediaContainer() != null) {
                // Clearing first keeps a reused holder from stacking the previous ad's view beside
                // the new one.
                holder.getMediaContainer().removeAllViews();
                // Asks for a view sized to the container's current width; before the container has
                // been laid out, Android reports that width as 0.
                View mainView = nativeAd.getPrimaryViewOfWidth(
                        context,
                        holder.getMediaContainer(),
                        holder.getMediaContainer(),
                        holder.getMediaContainer().getWidth());
                holder.getMediaContainer().addView(mainView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }


        @Override
        public void clear(View view) {
            super.clear(view);

        }


        @Override
        protected void onDestroy() {
            // Destroys the SDK ad, then detaches the listener that the loader installed, which
            // also ends the impression and click forwarding to the renderer.
            nativeAd.destroy();
            nativeAd.setNativeAdListener(null);
        }

        @Override
        public void setNativeData(com.inmobi.ads.InMobiNative ad) {
            // Main image and video are left unset because the SDK supplies its own primary view;
            // custom render tells the framework the media is drawn by onPrepare.
            BaseNativeAd.Builder.newBuilder(this)
                    .setText(ad.getAdDescription())
                    .setCallToAction(ad.getAdCtaText())
                    .setTitle(ad.getAdTitle())
                    .setIconImageUrl(ad.getAdIconUrl())
                    .setMainImageUrl(null)
                    .setVideoAd(false)
                    .setCustomRender(true)
                    .build();
        }
    }
}
