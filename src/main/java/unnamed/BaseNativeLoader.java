package unnamed;

import android.content.Context;

import org.galvalor.stark.core.AdErrorCode;

/**
 * Base of the native and banner adapters' loaders. load() calls the adapter's onLoad; the adapter
 * answers once with notifyAdLoaded (wrapped by wrapAd, filled by the ad's setNativeData) or
 * notifyLoadFailed.
 *
 * @param <T> the network's ad object
 */
public abstract class BaseNativeLoader<T> {
    protected Context context;
    public NativeRequestParams requestParams;
    private NativeListener listener;
    /**
     * Set by the first answer, load or failure; later answers are dropped.
     */
    private boolean settled;

    public BaseNativeLoader(Context context, NativeRequestParams requestParams, NativeListener listener) {
        this.context = context;
        this.requestParams = requestParams;
        this.listener = listener;
    }

    public void load() {
        onLoad();
    }

    protected abstract void onLoad();

    protected abstract BaseNativeAd<T> wrapAd(T ad);

    /** True when the adapter has dealt with the failure itself, so it is not passed on. */
    protected abstract boolean handleError(AdErrorCode errorCode);

    protected abstract void onDestroy();

    public void destroy() {
        onDestroy();
    }

    public void notifyAdLoaded(T ad) {
        if (settled) {
            return;
        }
        settled = true;
        BaseNativeAd<T> nativeAd = wrapAd(ad);
        // setNativeData runs before the listener, so the content is filled when the ad is handed
        // over.
        nativeAd.setNativeData(ad);
        listener.onLoaded(nativeAd);
    }

    public void notifyLoadFailed(AdErrorCode errorCode) {
        if (settled) {
            return;
        }
        settled = true;
        // When handleError returns true, the listener hears nothing for this load.
        if (!handleError(errorCode)) {
            listener.onLoadFail(errorCode);
        }
    }

    /** The network's placement id (the request's sourcePlacementId). */
    public String getPlacementId() {
        return requestParams.sourcePlacementId;
    }

    public NativeRequestParams getRequest() {
        return requestParams;
    }

    public Context getContext() {
        return context;
    }
}
