/*
 * Shows MoPub banners through the framework's native-ad contract. loadAd casts the parameters and
 * listener and starts a new MoPubBannerLoader, which registers with MoPubInitializer as an
 * Observer. If MoPub is not initialized, onLoad asks the initializer to start it, and the later
 * observer update loads the banner. If it is initialized, onLoad loads at once when the global
 * flag is set and no load is running. wrapAd wraps a loaded MoPubView in a MoPubBannerAdapter that
 * places the view into a FrameLayout container, receives click and expansion reports, and destroys
 * the view.
 */
package org.galvalor.stark.mopub.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.game.bridge.MoPubInitializer;
import org.galvalor.stark.game.context.GlobalFlags;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.BaseNativeAd;
import unnamed.BaseNativeLoader;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

public class MoPubLiteBanner extends BaseCustomNetWork {
    /**
     * Holds only the newest loader, which is the one destroy() reaches.
     */
    private MoPubBannerLoader loader;

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener listener) {
        startLoad(context, (NativeRequestParams)params, (NativeListener)listener);
    }

    @Override
    public String getSourceTag() {
        return "mp";
    }

    @Override
    public String getSourceParseTag() {
        return "mpln";
    }

    @Override
    public void destroy() {
        if (loader != null) {
            loader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Only Exception is caught, so ClassNotFoundException gives false while an Error
            // raised while loading the class propagates.
            if (Class.forName("com.mopub.mobileads.MoPubView") != null) {
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public void startLoad(Context context, NativeRequestParams requestParams, NativeListener listener) {
        // Each call gets its own loader, so the new params and listener get the result.
        loader = new MoPubBannerLoader(context, requestParams, listener);
        loader.load();

    }

    static class MoPubBannerLoader extends BaseNativeLoader<MoPubView> implements Observer {
        private MoPubView banner;
        private Context context;
        /**
         * True from loadAd on the view until its loaded or failed callback; onLoad starts no new
         * load while it is set.
         */
        private boolean loading;
        private MoPubBannerAdapter bannerAdapter;
        /**
         * Set by onLoad; update loads only after that.
         */
        private boolean started;

        public MoPubBannerLoader(Context context, NativeRequestParams requestParams, NativeListener listener) {
            super(context, requestParams, listener);
            this.context = context;
            // Registered before any load so that a notification from the initializer calls update,
            // which loads once started is set.
            MoPubInitializer.getInstance().registerObserver(this);
        }

        @Override
        public void onLoad() {
            started = true;
            if (!MoPub.isSdkInitialized()) {
                Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
                if (activity == null) {
                    // Without a foreground activity the SDK cannot be started, so the load fails
                    // at once.
                    notifyLoadFailed(AdErrorCode.CONTEXT_ERROR);
                } else {
                    // No banner load starts here; update begins it after the initializer notifies
                    // its observers.
                    MoPubInitializer.getInstance().initialize(activity, getPlacementId());
                }
            } else if (!loading && GlobalFlags.sdkInitialized) {
                loadBanner();
            }
        }

        public void loadBanner() {
            // A new view is built on every call, and the field then points at it.
            banner = new MoPubView(context);
            banner.setAdUnitId(getPlacementId());
            syncConsent();
            banner.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView moPubView) {
                    loading = false;
                    // A null view is not reported, so the load then ends with no callback.
                    if (moPubView != null) {
                        notifyAdLoaded(moPubView);
                    }
                }

                @Override
                public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
                    loading = false;
                    // Maps MoPub errors, for example NO_FILL to NETWORK_NO_FILL; any code not
                    // named in the chain becomes UNSPECIFIED.
                    AdErrorCode errorCode = MoPubErrorCode.NETWORK_INVALID_STATE.equals(moPubErrorCode)
                            ? AdErrorCode.CONNECTION_ERROR : MoPubErrorCode.NO_FILL.equals(
                            moPubErrorCode) ? AdErrorCode.NETWORK_NO_FILL : MoPubErrorCode.INTERNAL_ERROR
                            .equals(moPubErrorCode) ? AdErrorCode.INTERNAL_ERROR : MoPubErrorCode.SERVER_ERROR.equals(moPubErrorCode) ? AdErrorCode.SERVER_ERROR : AdErrorCode.UNSPECIFIED;
                    notifyLoadFailed(errorCode);
                }

                @Override
                public void onBannerClicked(MoPubView moPubView) {
                    // Clicks before wrapAd has built the adapter are dropped.
                    if (bannerAdapter != null) {
                        bannerAdapter.notifyAdClicked();
                    }
                }

                @Override
                public void onBannerExpanded(MoPubView moPubView) {
                    if (bannerAdapter != null) {
                        // An expansion is reported as an impression.
                        bannerAdapter.notifyImpression();
                    }
                }

                @Override
                public void onBannerCollapsed(MoPubView moPubView) {

                }
            });
            banner.loadAd();
            loading = true;
        }

        // Aligns MoPub's consent state with the app's consent setting
        private void syncConsent() {
            final PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();

            final boolean personalDataConsent = personalInformationManager.canCollectPersonalInformation();
            final boolean appConsent = ConsentProvider.isConsentEnabled();
            // Acts only when the two disagree: MoPub able to collect while app consent is off
            // calls revokeConsent, and the reverse calls grantConsent.
            if (personalDataConsent != appConsent) {
                if (appConsent) {
                    personalInformationManager.grantConsent();
                } else {
                    personalInformationManager.revokeConsent();
                }
            }
        }

        @Override
        public BaseNativeAd<MoPubView> wrapAd(MoPubView moPubView) {
            // The adapter is kept so later clicks, expansions and onDestroy reach it; each call
            // replaces it.
            bannerAdapter = new MoPubBannerAdapter(context, this, moPubView);
            return bannerAdapter;
        }

        @Override
        public boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        public void onDestroy() {
            if (bannerAdapter != null) {
                bannerAdapter.onDestroy();
            }
        }

        @Override
        public void update(Observable observable, Object o) {
            // Does not check loading, so every notification after onLoad builds and loads another
            // view.
            if (started) {
                loadBanner();
            }
        }
    }

    static class MoPubBannerAdapter extends BaseNativeAd<MoPubView> {
        private MoPubView bannerView;
        private ViewGroup container;
        public MoPubBannerAdapter(Context context, BaseNativeLoader<MoPubView> mainLoader, MoPubView moPubView) {
            super(context, mainLoader, moPubView);
            this.bannerView = moPubView;
        }

        @Override
        protected void onPrepare(NativeViewHolder viewHolder, List<? extends View> clickViews) {
            try {
                // Only a FrameLayout container receives the banner; with any other container, or
                // none, nothing is added.
                if (viewHolder.getAdContainer() != null && viewHolder.getAdContainer() instanceof FrameLayout) {
                    container = viewHolder.getAdContainer();
                    // Existing children are removed first so the container holds only this banner;
                    // any exception here is swallowed.
                    container.removeAllViews();
                    if (bannerView != null) {
                        container.addView(bannerView);
                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        protected void onDestroy() {
            if (bannerView != null) {
                // Releases the MoPub view when the ad is destroyed.
                bannerView.destroy();
            }
        }

        @Override
        public void setNativeData(MoPubView banner) {
            // Marks the ad as a banner rather than native; no data is read from the view.
            BaseNativeAd.Builder.newBuilder(this).setNative(false).setBanner(true).build();
        }
    }
}
