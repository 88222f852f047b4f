/*
 * Adapts Audience Network native ads. init registers FacebookNativeParser and initialises the SDK;
 * loadNative builds a NativeLoader and starts it, and the loader's onLoad creates the SDK NativeAd
 * and reports load, failure, clicks and impressions. wrapAd turns the loaded ad into a
 * NativeViewBinder, which copies headline, body and call-to-action into the base ad. In onPrepare
 * the binder fills the holder's media, AdChoices and icon slots and registers click views with the
 * SDK. After registration it lays a click-swallowing shield over the ad view for viewabilityDelay
 * ms and takes it down through a main-thread Handler.
 */
package org.galvalor.stark.facebook.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;

import unnamed.AdSdkInitializer;
import unnamed.AnalyzeParser;
import unnamed.BaseNativeAd;
import unnamed.BaseNativeLoader;
import unnamed.FacebookNativeParser;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;
import unnamed.ViewabilityConfig;

public class FacebookNative extends BaseCustomNetWork {

    /**
     * Only the latest loader is kept; destroy goes to it alone.
     */
    private NativeLoader loader;

    @Override
    public void loadAd(Context context, AdRequestParameter params, AdLoadListener adlistener) {
        loadNative(context, (NativeRequestParams) params, (NativeListener) adlistener);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Registers the parser under the key "FacebookNative" before the SDK is initialised. The
        // SDK gets the application context from ContextHolder, not the context passed in.
        AnalyzeParser.parserMap.put("FacebookNative", FacebookNativeParser.class);
        AdSdkInitializer.init(ContextHolder.getContext());
    }

    @Override
    public String getSourceTag() {
        return "an";
    }

    @Override
    public String getSourceParseTag() {
        // Unlike the other adapters, the parse tag equals the source tag.
        return "an";
    }

    @Override
    public void destroy() {
        if (loader != null)
            loader.destroy();
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName returns or throws, so a missing NativeAd class, or any linkage error,
            // gives false.
            if (Class.forName("com.facebook.ads.NativeAd") != null) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public void loadNative(Context context, NativeRequestParams adRequestParams, NativeListener nativeListener) {
        loader = new NativeLoader(context, adRequestParams, nativeListener);
        loader.load();
    }

    /**
     * One binder per loaded ad; it owns the click shield and the SDK views it creates, and
     * destroys the SDK ad in onDestroy.
     */
    static class NativeViewBinder extends BaseNativeAd<com.facebook.ads.NativeAd> {

        private Context context;
        private com.facebook.ads.NativeAd nativeAd;
        /**
         * Created only in onPrepare when the holder has a slot for it; otherwise it stays null and
         * null is what registerViewForInteraction receives.
         */
        private MediaView mediaView;
        private AdIconView iconView;
        // Time in ms before the click shield is removed again
        private long viewabilityDelay = 1000L;
        /**
         * The view laid over the ad; each showClickShield call builds a new one, and onDestroy
         * sets it to null.
         */
        private View clickShield = null;
        private long shieldShownTime = 0L;
        /**
         * Pending attach job, kept so a later call or the failure path can cancel it with
         * removeCallbacks before it runs.
         */
        private Runnable attachRunnable = null;
        /**
         * Carries only the delayed shield removal, so showClickShield, the failure path and
         * onDestroy cancel it by clearing all of its messages.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public NativeViewBinder(Context context, BaseNativeLoader<com.facebook.ads.NativeAd> loader, com.facebook.ads.NativeAd itemAd) {
            super(context, loader, itemAd);
            this.nativeAd = itemAd;
            this.context = context;
            // AnalyzeReporter parses this ad with the parser FacebookNative.init registers.
            parserKey = "FacebookNative";
            // Replaces the 1000 ms default with a per-unit value read from requestParams after
            // super has run; a value of 0 or less turns the shield off, since showClickShield then
            // returns early.
            viewabilityDelay = ViewabilityConfig.getInstance(this.context)
                    .getViewabilityDelay(requestParams.unitId);
        }

        @Override
        protected void onPrepare(NativeViewHolder viewHolder, List<? extends View> clickViews) {
            try {
                if (viewHolder.getMediaView() != null) {
                    mediaView = new MediaView(context);
                    viewHolder.getMediaView().setMediaView(mediaView, viewHolder, null);
                }
                // The container is cleared here and again inside attachAdChoices; the
                // AdChoicesView is built for this binder's nativeAd.
                if (viewHolder.getAdChoiceContainer() != null && viewHolder.getAdChoiceContainer() instanceof ViewGroup) {
                    viewHolder.getAdChoiceContainer().removeAllViews();
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                    attachAdChoices(viewHolder, adChoicesView);
                }
                if (viewHolder.getIconView() != null) {
                    iconView = new AdIconView(context);
                    viewHolder.getIconView().setIconView(iconView, viewHolder, null);
                }
                // Picks the registration overload: null uses the holder's own click views, an
                // empty list registers the main view without a click list, and a non-empty list is
                // passed through after an unchecked cast to List<View>.
                if (clickViews == null) {
                    List<View> clicks = viewHolder.getClickViews();
                    nativeAd.registerViewForInteraction(viewHolder.getMainView(), mediaView, iconView, clicks);
                } else if (clickViews.isEmpty()) {
                    nativeAd.registerViewForInteraction(viewHolder.getMainView(), mediaView, iconView);
                } else {
                    nativeAd.registerViewForInteraction(viewHolder.getMainView(), mediaView, iconView, (List<View>) clickViews);
                }
                // The shield goes up after registration, so it covers the freshly registered views
                // for the whole delay.
                showClickShield(viewHolder.getMainView());
            } catch (Exception e) {
            }
        }

        private void attachAdChoices(NativeViewHolder viewHolder, View adChoiceView) {
            if (adChoiceView != null && viewHolder.getAdChoiceContainer() != null) {
                ViewGroup adChoiceContainer = viewHolder.getAdChoiceContainer();
                adChoiceContainer.removeAllViews();
                adChoiceContainer.addView(adChoiceView);
                // The cast holds because addView without params gives a FrameLayout child
                // FrameLayout.LayoutParams; END gravity pins the AdChoices view to the trailing
                // edge.
                if (adChoiceContainer instanceof FrameLayout) {
                    ((FrameLayout.LayoutParams) adChoiceView.getLayoutParams()).gravity = Gravity.END;
                    viewHolder.getAdChoiceContainer().requestLayout();
                }
            }
        }

        /**
         * Returns the highest child elevation of parent, or 0 for a null or empty parent or below
         * API 21; for example children at 2, 8 and 4 give 8, which lets the shield draw above
         * every sibling.
         */
        private float findMaxElevation(ViewGroup parent) {
            float maxElevation = 0f;
            try {
                if (Build.VERSION.SDK_INT >= 21 && parent != null && parent.getChildCount() > 0) {
                    int count = parent.getChildCount();
                    for (int index = 0; index < count; ++index) {
                        float elevation = parent.getChildAt(index).getElevation();
                        if (elevation > maxElevation) {
                            maxElevation = elevation;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return maxElevation;
        }

        private void showClickShield(final View mainView) {
            // No main view or a delay of 0 or less means no shield at all.
            if (mainView == null || viewabilityDelay <= 0L) {
                return;
            }
            shieldShownTime = System.currentTimeMillis();
            // The main view must be a ViewGroup; any other view throws ClassCastException here,
            // outside the try, and ends in onPrepare's catch.
            final ViewGroup parent = (ViewGroup) mainView;

            try {
                float elevation = 0f;
                // An earlier shield is detached from this parent and from any other parent it had,
                // and its elevation carries over to the new shield.
                if (clickShield != null) {
                    clickShield.setClickable(false);
                    parent.removeView(clickShield);
                    if (clickShield.getParent() != null) {
                        ((ViewGroup) clickShield.getParent()).removeView(clickShield);
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        elevation = clickShield.getElevation();
                    }
                }
                clickShield = new View(context);
                // The siblings' maximum elevation is used only when no earlier shield gave a
                // non-zero value.
                if (elevation == 0) {
                    elevation = findMaxElevation(parent);
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    clickShield.setElevation(elevation);
                }
                // An empty click listener makes the shield clickable, so it consumes taps meant
                // for the ad below it.
                clickShield.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                if (clickShield != null) {
                    if (attachRunnable != null) {
                        parent.removeCallbacks(attachRunnable);
                    }
                    // The attach runs later from the parent's message queue; a laid-out parent
                    // then sizes the shield exactly, e.g. 720 by 400, while a parent still at 0
                    // width or height makes it reuse mainView's own layout params.
                    attachRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (clickShield != null) {
                                parent.removeView(clickShield);
                                // 将点击盖ShiedView挂到广告view的屏幕坐标
                                if (clickShield.getParent() == null) {
                                    try {
                                        if (parent.getWidth() != 0 && parent.getHeight() != 0) {
                                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(parent.getWidth(),
                                                    parent.getHeight());
                                            parent.addView(clickShield, params);
                                        } else {
                                            parent.addView(clickShield, mainView.getLayoutParams());
                                        }
                                    } catch (Throwable e) {
                                    }
                                }
                            }
                        }
                    };
                    parent.post(attachRunnable);
                }
                // Cancels any removal still pending from an earlier call, so only the newest timer
                // runs; with a 1000 ms delay the shield comes off 1 s after this point.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (parent != null && clickShield != null) {
                            parent.removeView(clickShield);
                        }
                    }
                }, viewabilityDelay);
            } catch (Exception e) {
                // On failure every scheduled step is cancelled and the shield removed, so no
                // half-installed shield stays on the ad.
                if (handler != null)
                    handler.removeCallbacksAndMessages(null);
                if (parent != null) {
                    if (clickShield != null) {
                        parent.removeView(clickShield);
                    }
                    if (attachRunnable != null) {
                        parent.removeCallbacks(attachRunnable);
                    }
                }
            }
        }

        @Override
        protected void onDestroy() {
            // Clearing the listener first means SDK callbacks arriving after destroy no longer
            // reach the loader.
            if (nativeAd != null) {
                nativeAd.setAdListener(null);
                nativeAd.destroy();
            }
            handler.removeCallbacksAndMessages(null);
            if (clickShield != null) {
                // The removal just cancelled is done now; nulling the field makes a pending attach
                // skip its work.
                if (clickShield.getParent() != null) {
                    ((ViewGroup) clickShield.getParent()).removeView(clickShield);
                }
                clickShield = null;
            }
        }

        @Override
        public boolean isExpired() {
            // Without an SDK ad the base class rule applies; otherwise the SDK's invalidation flag
            // decides.
            return nativeAd != null ? nativeAd.isAdInvalidated() : super.isExpired();
        }

        @Override
        public void setNativeData(com.facebook.ads.NativeAd ad) {
            // ad must be non-null, as its getters are called directly; these three values are all
            // the text copied from the SDK.
            BaseNativeAd.Builder.newBuilder(this)
                    .setCallToAction(ad.getAdCallToAction())
                    .setText(ad.getAdBodyText())
                    .setTitle(ad.getAdHeadline())
                    .setBanner(false)
                    .setNative(true)
                    .build();
        }

    }

    /**
     * Owns the SDK request; its binder field links the SDK's click and impression callbacks to the
     * ad object shown to the user.
     */
    static class NativeLoader extends BaseNativeLoader<com.facebook.ads.NativeAd> {

        private NativeAd nativeAd;
        private Context context;
        private NativeRequestParams config;
        /**
         * Set by wrapAd; until then clicks and impressions are dropped.
         */
        private NativeViewBinder binder;

        public NativeLoader(Context context, NativeRequestParams adRequestParams, NativeListener nativeListener) {
            super(context, adRequestParams, nativeListener);
            this.config = adRequestParams;
            this.context = context;
        }

        @Override
        public void onLoad() {
            // getPlacementId comes from BaseNativeLoader; each load puts a new NativeAd in the
            // field.
            nativeAd = new NativeAd(context, getPlacementId());
            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    AdErrorCode errorCode = AdErrorCode.UNSPECIFIED;
                    // Same mapping as the banner adapter: 3001 and any other unlisted code stay
                    // UNSPECIFIED.
                    switch (adError.getErrorCode()) {
                        case 1002:
                            errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                            break;
                        case 2000:
                            errorCode = AdErrorCode.SERVER_ERROR;
                            break;
                        case 2001:
                            errorCode = AdErrorCode.INTERNAL_ERROR;
                            break;
                        case 1000:
                            errorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                        case 1001:
                            errorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                    }
                    NativeLoader.this.notifyLoadFailed(errorCode);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A null ad is reported as an UNSPECIFIED failure; otherwise the field, not
                    // the callback argument, is passed on.
                    if (ad == null) {
                        NativeLoader.this.notifyLoadFailed(AdErrorCode.UNSPECIFIED);
                    } else {
                        notifyAdLoaded(nativeAd);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (binder != null)
                        binder.notifyAdClicked();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    if (binder != null)
                        binder.notifyImpression();
                }

            });
            nativeAd.loadAd();
        }

        @Override
        public BaseNativeAd<com.facebook.ads.NativeAd> wrapAd(NativeAd nativeAd) {
            // The SDK ad is destroyed by the binder's onDestroy; this loader's onDestroy releases
            // nothing.
            this.binder = new NativeViewBinder(context, this, nativeAd);
            return this.binder;
        }

        @Override
        public void onDestroy() {
            // do nothing
        }

        @Override
        public boolean handleError(AdErrorCode adErrorCode) {
            return false;
        }
    }
}
