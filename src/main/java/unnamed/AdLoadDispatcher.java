/*
 * Starts one source's ad request: it picks an AdLoadListener by ad type, puts the loaded ad into a
 * new AdWrapper and forwards the result to the caller's AdWrapperListener. Native and banner types
 * also mark a start time and queue a FailureEvent per result, with fill count 1 on success and 0
 * on failure; interstitial and reward types queue no events. The request goes to
 * CustomNetworkLoader only when Stark is force-enabled or enabled for this slot, key and type;
 * otherwise the listener fails at once with STARK_CLOSED.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

import org.galvalor.stark.common.StarkControl;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdLoadListener;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.wrapperads.AdWrapper;
import org.galvalor.stark.core.wrapperads.AdWrapperListener;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkSdk;

public class AdLoadDispatcher {

    public static void dispatch(@NonNull final Context context,
                                @NonNull final AdRequestParameter request,
                                @NonNull final AdWrapperListener listener) {
        final AdType type = request.adType;
        // A new wrapper for each dispatch, filled only on success.
        final AdWrapper wrapper = new AdWrapper();
        AdLoadListener adListener = null;
        // Types not listed leave adListener null.
        switch (type) {
            case TYPE_NATIVE:
            case TYPE_BANNER_300X250:
            case TYPE_NATIVE_BANNER:
            case TYPE_BANNER_320X50:
                // These four types need the request to be an AdRequestParams, since it is cast
                // here and again on failure.
                FailureEvent.markStart((AdRequestParams) request);
                adListener = new NativeListener() {
                    @Override
                    public void onLoaded(BaseNativeAd ad) {
                        // The source's result; its report parses the raw ad kept here by request id.
                        NativeAdRequestCache.put(ad);
                        EventDispatcher.enqueue(context, new FailureEvent(request.getRequestId())
                                .bindFailAd(ad, ad.requestParams, AdErrorCode.RESULT_0K, null).bindFillCount(1)
                                .bindStyle(request.adType));
                        wrapper.setAd(ad);
                        if (listener != null) listener.onSuccess(wrapper);
                    }

                    @Override
                    public void onLoadFail(AdErrorCode errorCode) {
                        EventDispatcher.enqueue(context, new FailureEvent(request.getRequestId())
                                .bindFailEntry((AdRequestParams) request, errorCode, null).bindFillCount(0)
                                .bindStyle(request.adType));
                        if (listener != null) listener.onFail(errorCode);
                    }
                };
                break;
            case TYPE_INTERSTITIAL:
                adListener = new InterstitialListener() {
                    @Override
                    public void onLoaded(BaseInterstitialAd ad) {
                        wrapper.setAd(ad);
                        if (listener != null) listener.onSuccess(wrapper);
                    }

                    @Override
                    public void onLoadFail(AdErrorCode errorCode) {
                        if (listener != null) listener.onFail(errorCode);
                    }
                };
                break;
            case TYPE_REWARD:
                adListener = new RewardListener() {
                    @Override
                    public void onLoaded(BaseRewardAd ad) {
                        wrapper.setAd(ad);
                        if (listener != null) listener.onSuccess(wrapper);
                    }

                    @Override
                    public void onLoadFail(AdErrorCode errorCode) {
                        if (listener != null) listener.onFail(errorCode);
                    }
                };
                break;
        }

        // The same switch AbstractAdLoader.load checks, here checked per request.
        if (StarkSdk.isForceEnabled() || StarkControl.isStarkEnable(
                request.adSlotId, request.sourceKey, type)) {
            CustomNetworkLoader.loadWithCustomNetwork(context, request, adListener);
        } else if (adListener != null) {
            // A closed switch goes through the type listener, so native types still queue their
            // failure event.
            adListener.onLoadFail(AdErrorCode.STARK_CLOSED);
        }
    }

}
