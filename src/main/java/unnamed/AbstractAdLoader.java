/*
 * Loads one ad for a slot and source key in two stages: it first fetches a strategy group through
 * StrategyLoader, then hands that group to the sequence loader that the subclass builds once in
 * the constructor. Each outcome reaches the AdListener through a path that clears the listener
 * right after calling it, so one load reports once. Two timers feed two reports: startTime, set in
 * load(), times the session report from reportResult, and updateTime, set just before the sequence
 * loader starts, times the unit report from reportUnitResult. The constructor must finish
 * buildLoadConfig before createLoader, since the loader is given sourceConfig.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import org.galvalor.stark.common.StarkControl;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdConfig;
import org.galvalor.stark.core.AdListener;
import org.galvalor.stark.core.BaseAd;
import org.galvalor.stark.core.ContextHolder;
import org.galvalor.stark.core.wrapperads.AdWrapper;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkSdk;

/**
 * 实现广告加载
 */
public abstract class AbstractAdLoader<AdOption extends AdConfig, WrapperAd extends BaseAd> {

    protected String adSlotId;
    protected String sourceKey;
    /**
     * Cleared after its first callback; setAdListener during a running load redirects that load's
     * result to the new listener.
     */
    protected AdListener<WrapperAd> listener;

    protected AdOption adOption;
    /**
     * The same object is handed to createLoader, and reportUnitResult binds it into every unit
     * report, so fields set on it later (info here) show up in those reports.
     */
    protected SourceConfig sourceConfig;

    protected Context context;
    private StrategyLoader strategyLoader;
    /**
     * Set by load() before any check, so even the early failure reports measure from the load
     * call.
     */
    private long startTime;
    private long updateTime;
    /**
     * Built once per instance and reused by every load, which is why isLoading also asks it
     * whether it is running.
     */
    private AbstractSequenceLoader loader;

    /**
     * Called only from the constructor, after buildLoadConfig.
     */
    public abstract AbstractSequenceLoader createLoader(Context context, AdOption option, SourceConfig sourceConfig);

    /**
     * A null return is delivered as NETWORK_NO_FILL.
     */
    public abstract WrapperAd wrapAd(AdWrapper wrapper);

    /**
     * Runs last in buildLoadConfig, so a subclass sees, and can overwrite, the defaulted loadTime
     * and expireTime.
     */
    public abstract void onLoadConfig(SourceConfig config);

    public abstract AdType getAdType();

    /**
     * The order matters: sourceConfig must be built before createLoader, because subclasses receive
     * it.
     */
    public AbstractAdLoader(Context context, String slotId, String key, AdOption option) {
        this.context = context;
        ContextHolder.init(context);
        this.adSlotId = slotId;
        this.sourceKey = key;
        this.adOption = option;

        strategyLoader = new StrategyLoader(context);

        buildLoadConfig();
        loader = createLoader(context, option, sourceConfig);
    }

    private void buildLoadConfig() {
        sourceConfig = new SourceConfig();
        sourceConfig.unitId = adSlotId;
        sourceConfig.placementId = sourceKey;
        sourceConfig.isCached = adOption.isCached();

        // Zero means unset: a timeout of 0 takes StrategySettings.getDefaultTime(sourceKey), while
        // 5000 is kept as is; expireTime below uses the same default.
        long loadTime = adOption.getTimeout();
        if (loadTime == 0L) {
            loadTime = StrategySettings.getDefaultTime(sourceKey);
        }
        sourceConfig.loadTime = loadTime;

        long expireTime = adOption.getInterval();
        if (expireTime == 0L) {
            expireTime = StrategySettings.getDefaultTime(sourceKey);
        }
        sourceConfig.expireTime = expireTime;

        onLoadConfig(sourceConfig);
    }

    public void setAdListener(AdListener<WrapperAd> listener) {
        this.listener = listener;
    }

    public void load() {
        recordStartTime();
        // An empty key fails without any session report, unlike the two checks after it.
        if (TextUtils.isEmpty(sourceKey)) {
            if (listener != null) {
                listener.onAdFail(AdErrorCode.UNSPECIFIED);
                listener = null;
            }
            return;
        }
        if (!StarkSdk.isInitialized()) {
            if (listener != null) {
                listener.onAdFail(AdErrorCode.STARK_SDK_NOT_INIT);
                listener = null;
            }
            // A null result makes the report carry UPDATE_STRATEGY_FAIL as resultCode and this
            // code as configResultCode.
            reportResult(null, AdErrorCode.STARK_SDK_NOT_INIT);
            return;
        }
        // Force enable skips the per-slot switch that StarkControl keeps for this slot, key and ad
        // type.
        if (!StarkSdk.isForceEnabled() && !StarkControl.isStarkEnable(adSlotId, sourceKey, this.getAdType())) {
            if (listener != null) {
                listener.onAdFail(AdErrorCode.STARK_CLOSED);
                listener = null;
            }
            reportResult(null, AdErrorCode.STARK_CLOSED);
            return;
        }
        // A second call while either stage runs returns silently and keeps the listener.
        if (isLoading()) {
            return;
        }

        requestStrategy();
    }

    private void requestStrategy() {
        // Replaces the callback on every load, so only the latest load's strategy result is
        // handled.
        strategyLoader.setCallback(new StrategyLoader.StrategyCallback() {
            @Override
            public void onStrategyLoaded(LoadResult result) {
                if (result == null || result.group == null) {
                    onStrategyFail(AdErrorCode.UPDATE_STRATEGY_FAIL);
                    return;
                }
                AdGroup adGroup = result.group;
                // The session is reported as successful before any ad source is asked.
                reportResult(result, AdErrorCode.RESULT_0K);
                // info carries the group's type (strategy_type) into the unit report.
                sourceConfig.info = adGroup.getType();
                loadFromStrategy(adGroup);
            }

            @Override
            public void onStrategyFail(AdErrorCode errorCode) {
                reportResult(null, errorCode);
                if (listener != null) {
                    listener.onAdFail(errorCode);
                    listener = null;
                }
            }
        });
        strategyLoader.fetchStrategy(sourceKey, adOption.getSourceTag());
    }

    private void loadFromStrategy(AdGroup adGroup) {
        loader.setCallback(new LoadCallback() {
            @Override
            public void onSuccess(AdWrapper wrapper) {
                // The subclass turns the generic wrapper into its own ad type.
                WrapperAd ad = wrapAd(wrapper);
                if (ad != null) {
                    deliverAd(ad);
                } else {
                    deliverError(AdErrorCode.NETWORK_NO_FILL);
                }
            }

            @Override
            public void onFail(AdErrorCode errorCode) {
                deliverError(errorCode);
            }
        });
        // The unit-level timer starts here, so reportUnitResult measures only the ad loading after
        // the strategy was fetched.
        recordUpdateTime();
        loader.start(adGroup);
    }

    /**
     * Reports the unit result before the listener runs, so the report's time excludes the
     * listener's work.
     */
    protected void deliverAd(WrapperAd ad) {
        reportUnitResult(AdErrorCode.RESULT_0K);
        if (listener != null) {
            listener.onAdLoaded(ad);
            listener = null;
        }
    }

    protected void deliverError(AdErrorCode errorCode) {
        reportUnitResult(errorCode);
        if (listener != null) {
            listener.onAdFail(errorCode);
            listener = null;
        }
    }

    public boolean isLoading() {
        return strategyLoader.isLoading() || loader.isRunning();
    }

    /**
     * The listener is dropped first so nothing is delivered; each stage that was still active gets
     * a LOADER_CANCEL report before it is cancelled.
     */
    public void cancel() {
        listener = null;
        if (strategyLoader.isLoading()) {
            reportResult(null, AdErrorCode.LOADER_CANCEL);
        }
        strategyLoader.cancel();
        if (loader.isRunning()) {
            reportUnitResult(AdErrorCode.LOADER_CANCEL);
        }
        loader.cancel();
    }

    private void recordStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Builds and queues the session-level report; EventDispatcher receives it together with the
     * context.
     */
    private void reportResult(LoadResult result, AdErrorCode errorCode) {
        SessionEvent.SessionEventData data = new SessionEvent.SessionEventData();
        data.unitId = adSlotId;
        data.adposId = sourceKey;
        data.takeTime = SystemClock.elapsedRealtime() - startTime;
        if (result != null) {
            if (result.group != null) {
                data.sessionId = result.group.getGroupKey();
                data.strategyType = result.group.getType();
            }
            // Assumes strategyCode and error are set on any non-null result; StrategyLoader leaves
            // both null when no group was returned.
            data.configResultCode = result.strategyCode.code;
            data.resultCode = result.error.code;
        } else {
            data.resultCode = AdErrorCode.UPDATE_STRATEGY_FAIL.code;
            data.configResultCode = errorCode.code;
        }
        SessionEvent event = new SessionEvent();
        event.bindSession(data);
        EventDispatcher.enqueue(context, event);
    }

    protected void recordUpdateTime() {
        updateTime = SystemClock.elapsedRealtime();
    }

    protected void reportUnitResult(AdErrorCode result) {
        UnitEvent event = new UnitEvent();
        // Measured from recordUpdateTime, e.g. set at 1000 ms and a fill at 3500 ms gives 2500.
        long take = SystemClock.elapsedRealtime() - updateTime;
        event.bindUnit(sourceConfig).bindTake(take).bindResult(result);
        EventDispatcher.enqueue(context, event);
    }
}
