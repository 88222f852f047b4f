package unnamed;

import android.content.Context;
import android.os.SystemClock;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.openapi.RewardVideoEventListener;

/**
 * Base of the rewarded video adapters' loaders. load() calls the adapter's onLoad; the adapter
 * answers once with notifyAdLoaded or notifyLoadFailed (later answers are dropped), then reports
 * the show through notifyAdDisplayed, notifyAdClicked, notifyRewarded and notifyAdDismissed.
 *
 * @param <T> what the adapter hands to notifyAdLoaded and wrapAd
 */
public abstract class BaseRewardAd<T> implements RewardCallback {
    public Context context;
    /** The network's placement id (the request's sourcePlacementId). */
    public String placementId;
    public AdRequestParams requestParams;
    public String sourceTag;
    public String sampleClassName;
    public int weight;

    private RewardListener listener;
    private RewardVideoEventListener eventListener;
    /**
     * Set by the first of notifyAdLoaded or notifyLoadFailed. It is never cleared, so any later
     * answer is ignored.
     */
    private boolean settled;
    private boolean displayed;
    private boolean clicked;
    private boolean destroyed;
    /**
     * The elapsedRealtime of the load and the base of isExpired. It stays 0 until the ad has
     * loaded.
     */
    private long loadedTime;

    public BaseRewardAd(Context context, AdRequestParams requestParams, RewardListener listener) {
        this.context = context;
        this.requestParams = requestParams;
        this.listener = listener;
        placementId = requestParams.sourcePlacementId;
        sourceTag = requestParams.sourceTag;
        String className = requestParams.customClassName;
        // Keeps the text after the last dot, so "a.b.Foo" gives "Foo". A name with no dot is kept
        // whole, and null gives "".
        sampleClassName = className == null ? "" : className.substring(className.lastIndexOf('.') + 1);
        weight = requestParams.weight;
    }

    public void load() {
        onLoad();
    }

    protected abstract void onLoad();

    public abstract boolean isAdLoaded();

    public abstract void show();

    protected abstract BaseRewardAd<T> wrapAd(T ad);

    /** True when the adapter has dealt with the failure itself, so it is not passed on. */
    protected abstract Boolean handleError(AdErrorCode errorCode);

    protected abstract void onDestroy();

    public void destroy() {
        // Set before onDestroy, so isDestroyed already returns true while the adapter tears down.
        destroyed = true;
        onDestroy();
    }

    public void notifyAdLoaded(T ad) {
        if (settled) {
            return;
        }
        settled = true;
        // Taken before the listener runs, so the ad's age counts from the load itself.
        loadedTime = SystemClock.elapsedRealtime();
        listener.onLoaded(wrapAd(ad));
    }

    public void notifyLoadFailed(AdErrorCode errorCode) {
        if (settled) {
            return;
        }
        settled = true;
        // handleError may return null. Only an explicit TRUE keeps the failure from the listener.
        if (!Boolean.TRUE.equals(handleError(errorCode))) {
            listener.onLoadFail(errorCode);
        }
    }

    public void notifyAdDisplayed() {
        // Recorded even when no event listener is set, so isDisplayed holds either way.
        displayed = true;
        if (eventListener != null) {
            eventListener.onAdImpressed();
        }
    }

    public void notifyAdClicked() {
        clicked = true;
        if (eventListener != null) {
            eventListener.onAdClicked();
        }
    }

    @Override
    public void notifyRewarded(RewardTerm rewardTerm) {
        if (eventListener != null) {
            eventListener.onRewarded(rewardTerm);
        }
    }

    public void notifyAdDismissed() {
        if (eventListener != null) {
            eventListener.onAdClosed();
        }
    }

    public void setEventListener(RewardVideoEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUnitId() {
        return requestParams.unitId;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** A loaded ad expires cacheDuration ms after its load; 0 means never. */
    public boolean isExpired() {
        // With cacheDuration 3600000 (one hour), a load 61 minutes ago gives true. A negative or
        // zero duration never expires.
        return requestParams.cacheDuration > 0
                && SystemClock.elapsedRealtime() - loadedTime > requestParams.cacheDuration;
    }
}
