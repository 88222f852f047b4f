/*
 * Fetches Athena native offers and turns the first usable one into a native ad. startLoading
 * builds an AthenaNativeLoader, whose onLoad asks AthenaOfferManager for offers on a background
 * executor and handles the reply on the UI thread, passing either one offer to notifyAdLoaded or
 * an error code to notifyLoadFailed. wrapAd wraps that offer in a NativeOfferAd. The ad copies a
 * randomly chosen creative into its display fields and copies the offer's tracking URL lists into
 * requestParams. When a view holder is prepared, the ad wires clicks, binds images and sets up
 * impression tracking; a click runs the Athena click handler and, for deep links, rewrites the
 * stored impression URLs with the outcome.
 */
package org.galvalor.stark.athena.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import bolts.Continuation;
import bolts.Task;

import com.tools.athene.ClickRequest;
import com.tools.athene.DeepLinkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.openapi.ImageLoadHelper;

import unnamed.AnalyzeParser;
import unnamed.AthenaClickHandler;
import unnamed.AthenaCreative;
import unnamed.AthenaOffer;
import unnamed.AthenaOfferManager;
import unnamed.AthenaParser;
import unnamed.AthenaResponse;
import unnamed.BaseNativeAd;
import unnamed.ImpressionInterface;
import unnamed.ImpressionTracker;
import unnamed.BaseNativeLoader;
import unnamed.NativeListener;
import unnamed.NativeRequestParams;
import unnamed.NativeViewHolder;

/**
 * Athena广告
 */
public class AthenaNative extends BaseCustomNetWork {

    /**
     * Loader for one placement; it keeps the context and request because the background call needs
     * both after construction.
     */
    static class AthenaNativeLoader extends BaseNativeLoader<AthenaOffer> {
        private Context context;
        private NativeRequestParams adRequest;

        AthenaNativeLoader(Context context, NativeRequestParams adRequest, NativeListener requestListener) {
            super(context, adRequest, requestListener);
            this.context = context;
            this.adRequest = adRequest;
        }

        @Override
        protected void onLoad() {
            // The offer fetch runs on Task.BACKGROUND_EXECUTOR and the continuation on
            // Task.UI_THREAD_EXECUTOR, so every notifyAdLoaded and notifyLoadFailed from this
            // loader happens on the UI thread.
            Task.call(new Callable<AthenaResponse>() {
                @Override
                public AthenaResponse call() {
                    // adCount and the negated preload flag are passed through unchanged.
                    return AthenaOfferManager.getInstance().loadOffers(context, getPlacementId(), adRequest.adCount, !adRequest.preload);
                }
            }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<AthenaResponse, Object>() {

                @Override
                public Object then(Task<AthenaResponse> task) {
                    AthenaResponse response = task.getResult();
                    // A null response fails with UPDATE_OFFER_FAIL; otherwise the outcome depends
                    // on isSuccess(true) and, when no offer can be used, on whether the response
                    // carries an error.
                    if (response == null) {
                        notifyLoadFailed(AdErrorCode.UPDATE_OFFER_FAIL);
                    } else {
                        if (response.isSuccess(true)) {
                            List<List<AthenaOffer>> offerListList = response.getOfferGroups();
                            // 取第一条未过期的广告
                            for (List<AthenaOffer> offerList : offerListList) {
                                // Groups are scanned in order, and the offers inside each group in
                                // order; null or empty groups and null or expired offers are
                                // skipped. Example: groups [[], [expired A, B, C]] load B and
                                // stop, so C is not used.
                                if (offerList != null && !offerList.isEmpty()) {
                                    for (AthenaOffer offer : offerList) {
                                        if (offer != null && !offer.isExpired()) {
                                            notifyAdLoaded(offer);
                                            return null;
                                        }
                                    }
                                }
                            }

                            // A successful response with no live offer reports its own error code
                            // if it has one, else UPDATE_OFFER_FAIL_EXPIRED, which also covers a
                            // response whose groups were all empty.
                            if (response.error != null) {
                                notifyLoadFailed(response.error.toOfferErrorCode());
                            } else {
                                notifyLoadFailed(AdErrorCode.UPDATE_OFFER_FAIL_EXPIRED);
                            }

                        } else {
                            // A failed response likewise prefers its own error code and falls back
                            // to UPDATE_OFFER_FAIL_INVALID.
                            if (response.error != null) {
                                notifyLoadFailed(response.error.toOfferErrorCode());
                            } else {
                                notifyLoadFailed(AdErrorCode.UPDATE_OFFER_FAIL_INVALID);
                            }

                        }
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        @Override
        protected boolean handleError(AdErrorCode errorCode) {
            return false;
        }

        @Override
        protected BaseNativeAd<AthenaOffer> wrapAd(AthenaOffer offer) {
            return new NativeOfferAd(context, this, offer);
        }

        @Override
        protected void onDestroy() {
        }
    }

    /**
     * Native ad backed by one AthenaOffer; it passes itself to its ImpressionTracker as the
     * ImpressionInterface for the tracked view.
     */
    static class NativeOfferAd extends BaseNativeAd<AthenaOffer> implements ImpressionInterface<AthenaOffer>{

        private ImpressionTracker impressionTracker;
        private AthenaOffer offer;
        /**
         * offerId and placementId are captured at construction; recordImpression sends these two
         * values with its background report.
         */
        private String offerId;
        private String placementId;
        /**
         * Set only through setImpressionRecorded; nothing in this class clears it.
         */
        private boolean impressionRecorded;

        NativeOfferAd(Context context, BaseNativeLoader<AthenaOffer> loader, AthenaOffer offer) {
            super(context, loader, offer);
            this.offer = offer;
            this.placementId = loader.getPlacementId();
            this.offerId = offer.getOfferId();
            // AnalyzeReporter parses this ad with the parser init registers.
            parserKey = "AthenaNative";
        }

        @Override
        protected void onDestroy() {
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
        }

        @Override
        public void setNativeData(AthenaOffer offer) {
            applyOffer(offer);
        }

        public AthenaOffer getOffer() {
            return offer;
        }

        public String getOfferId() {
            return offerId;
        }

        /**
         * Builds the display fields from one creative picked uniformly at random, so repeated
         * calls on the same offer can show different creatives. Example: with three creatives,
         * nextInt(3) yields 0, 1 or 2. A null offer, a null or empty creative list, or a null
         * picked creative leaves the ad untouched.
         */
        public void applyOffer(AthenaOffer offerBean) {
            if (offerBean != null) {
                List<AthenaCreative> creatives = offerBean.getCreatives();
                if (creatives != null
                        && creatives.size() != 0) {
                    AthenaCreative creative = creatives
                            .get(new Random().nextInt(creatives.size()));

                    if (creative == null) {
                        return;
                    }

                    Builder.newBuilder(this).setTitle(creative.getTitle())
                            .setText(creative.getDescription()).setMainImageUrl(creative.getImageUrl())
                            .setIconImageUrl(creative.getIconUrl())
                            .setCallToAction(creative.getCallToAction()).setVideoAd(false)
                            .setImageAd(true).build();
                    adId = offerBean.getOfferId();

                    // Each tracking list replaces the one in requestParams only when it is
                    // non-empty, so a missing or empty list keeps whatever requestParams already
                    // held.
                    List<String> imgPros = offerBean.getImgPros();
                    if (imgPros != null && !imgPros.isEmpty()) {
                        requestParams.imgPros = imgPros;
                    }

                    List<String> impressionUrls = offerBean.getImpressionUrls();
                    if (impressionUrls != null && !impressionUrls.isEmpty()) {
                        requestParams.impressionUrls = impressionUrls;
                    }

                    List<String> clickUrls = offerBean.getClickUrls();
                    if (clickUrls != null && !clickUrls.isEmpty()) {
                        requestParams.clickUrls = clickUrls;
                    }
                }
            }
        }

        @Override
        protected void onPrepare(NativeViewHolder viewHolder, List list) {
            List<View> views = viewHolder.getClickViews();
            // The main view, when there is one, is appended to the holder's own click-view list, so
            // the whole ad card also becomes clickable.
            if (viewHolder.getMainView() != null) {
                views.add(viewHolder.getMainView());
            }
            // One listener is shared by all click views. A click first resolves the ClickRequest,
            // then applies any deep link, and only then reports the click.
            if (views.size() != 0) {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击效果
                        ClickRequest request = AthenaClickHandler.handleClick(getContext(), NativeOfferAd.this);
                        // This may rewrite requestParams.impressionUrls before notifyAdClicked
                        // runs.
                        applyDeeplink(getContext(), request);
                        notifyAdClicked();
                    }
                };
                for (View view : views) {
                    view.setOnClickListener(onClickListener);
                }
            }
            // Images are bound only when the holder has a main view. The media view takes the main
            // image URL in preference to the plain image view, and an empty URL skips both; the
            // icon is set whatever the main image URL is.
            if (viewHolder.getMainView() != null) {
                String url = getMainImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    if (viewHolder.getMediaView() != null) {
                        viewHolder.getMediaView().setMediaView(viewHolder, url);
                    } else if (viewHolder.getMainImageView() != null) {
                        ImageLoadHelper.loadImage(viewHolder.getMainImageView(), url);
                    }
                }

                if (viewHolder.getIconView() != null) {
                    viewHolder.getIconView().setIconView(viewHolder, getIconImageUrl());
                }

            }
        }

        @Override
        public int getMinVisiblePercent() {
            return 0;
        }

        @Override
        public int getMinVisibleMillis() {
            return 0;
        }

        @Override
        public void prepare(NativeViewHolder viewHolder, List list) {
            super.prepare(viewHolder, list);
            if (viewHolder.getMainView() != null) {
                if (impressionTracker == null) {
                    impressionTracker = new ImpressionTracker(viewHolder.getMainView());
                }
                if (viewHolder.getMediaView() != null) {
                    impressionTracker.addView(viewHolder.getMediaView(), this);
                } else if (viewHolder.getMainImageView() != null) {
                    impressionTracker.addView(viewHolder.getMainImageView(), this);
                } else if (viewHolder.getTitleView() != null) {
                    impressionTracker.addView(viewHolder.getTitleView(), this);
                } else {
                    impressionTracker.addView(viewHolder.getMainView(), this);
                }
            }
        }

        @Override
        public void recordImpression(View view) {
            notifyImpression();
            Task.call(new Callable<Void>() {
                @Override
                public Void call() {
                    AthenaOfferManager.getInstance().reportImpression(getContext(), placementId, offerId);
                    return null;
                }
            }, Task.BACKGROUND_EXECUTOR);
        }

        @Override
        public boolean isImpressionRecorded() {
            return impressionRecorded;
        }

        @Override
        public boolean isExpired() {
            return offer.isExpired();
        }

        /**
         * Valid only while the offer is unexpired and the ad has not been destroyed.
         */
        public boolean isValid() {
            return !isExpired() && !isDestroyed();
        }

        @Override
        public void setImpressionRecorded() {
            impressionRecorded = true;
        }

        @Override
        public String getClickUrl() {
            return offer.getLandingUrl();
        }

        /**
         * Only a deep-link ClickRequest changes anything; a null request or another action type
         * leaves the impression URLs as they were.
         */
        private void applyDeeplink(final Context context, ClickRequest request) {
            //Deep link
            if (request != null) {
                boolean isDeepLink = ClickRequest.ACTION_DEEP_LINK == request.getActionType();
                String extraUrl = "";
                if (isDeepLink) {
                    // The flag records whether DeepLinkHandler.tryOpen succeeded: "&isdeeplink=1"
                    // on success, "&isdeeplink=0" on failure.
                    if (DeepLinkHandler.tryOpen(context, request)) {
                        extraUrl = "&isdeeplink=1";
                    } else {
                        extraUrl = "&isdeeplink=0";
                    }

                    List<String> imTrackUrlList = requestParams.impressionUrls;
                    if (imTrackUrlList != null && imTrackUrlList.size() != 0) {
                        List<String> newList = new ArrayList<String>();
                        // The flag of an earlier click is replaced, not appended to.
                        for (String url : imTrackUrlList) {
                            // The pattern is anchored at the end, so only a trailing flag is
                            // stripped. Example: after a successful open, "u&isdeeplink=0" becomes
                            // "u&isdeeplink=1", and "u" becomes "u&isdeeplink=1".
                            newList.add(url.replaceFirst("&isdeeplink=[01]$", "") + extraUrl);
                        }

                        if (newList.size() == imTrackUrlList.size()) {
                            requestParams.impressionUrls = newList;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void loadAd(Context context, AdRequestParameter customeParams, AdLoadListener listenner) {
        startLoading(context, (NativeRequestParams) customeParams, (NativeListener) listenner);
    }


    @Override
    public void init(Context context) {
        super.init(context);
        // The key matches the parserKey that every NativeOfferAd sets, so those ads are parsed
        // with AthenaParser.
        AnalyzeParser.parserMap.put("AthenaNative", AthenaParser.class);
    }

    public void startLoading(Context context, NativeRequestParams adRequestParams, NativeListener loadListener) {
        // A fresh loader is built for each request, and no reference to it is kept here.
        new AthenaNativeLoader(context, adRequestParams, loadListener).load();
    }

    @Override
    public String getSourceTag() {
        return "ath";
    }

    @Override
    public String getSourceParseTag() {
        return "ath";
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isSupport() {
        return true;
    }

}
