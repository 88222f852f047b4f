/*
 * Loads one group of ad sources at the same time and picks one result from the ad cache, using
 * each source's weight as its priority. startLoad first takes a cached ad for the first source;
 * without one it requests every source that has no valid cached ad, counts the pending requests
 * and, when config.unitRequestType is above 0, arms a main-looper timeout of config.loadTime.
 * Request results are posted to the main looper, as is the timeout, so onCandidateLoaded,
 * onCandidateFailed and the timeout run one at a time. Every fill goes into the cache; the load
 * ends when the leading source fills, when a higher-ranked source has failed, when the cache can
 * serve, when all requests are answered or when the timer fires. The callback fires once and is
 * then cleared.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdRequestParameter;
import org.galvalor.stark.core.AdConfig;
import org.galvalor.stark.core.wrapperads.AdWrapper;
import org.galvalor.stark.core.wrapperads.AdWrapperListener;

/**
 * 开启计时器，并发执行
 */
public abstract class AbstractParallelLoader<AdOption extends AdConfig> {

    protected Context context;
    protected AdOption adOption;
    /**
     * Supplies loadTime as the timeout and unitRequestType, which decides whether the timeout is
     * armed.
     */
    private SourceConfig config;

    protected String adSlotId;
    protected String sourceKey;

    private List<AdEntry> sources;
    /**
     * The sources without a valid cached ad, in source order; their positions are compared in
     * isPriorityReached.
     */
    private List<LoadCandidate> candidates;

    private LoadCallback callback;

    private boolean loading;
    /**
     * Set by every ending path; once set, later results are only cached.
     */
    private boolean finished;
    /**
     * Set only by the timeout, so fills that arrive after it are cached but cannot end the load.
     */
    private boolean timedOut;
    /**
     * Requests still unanswered; reaching 0 on a fill finishes the load, and on a failure it falls
     * back.
     */
    private AtomicInteger pendingCount;
    /**
     * Weights of failed candidates, kept in ascending order by addPriority.
     */
    private List<Integer> priorities = new ArrayList<Integer>();
    private TimeoutHandler timeoutHandler = new TimeoutHandler();
    private int currentPriority;
    /**
     * Key of the leading candidate; a fill from it ends the load at once.
     */
    private String currentSourceKey;
    private Handler mainHandler;


    public abstract AdRequestParameter createRequest(SourceConfig config, AdEntry source);

    public abstract AdCache<AdWrapper> getCache();

    public AbstractParallelLoader(Context context, AdOption option, SourceConfig record) {
        this.context = context;
        adSlotId = record.unitId;
        sourceKey = record.placementId;
        adOption = option;
        config = record;
        sources = new ArrayList<AdEntry>(5);
        candidates = new ArrayList<LoadCandidate>(5);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void startLoad(List<AdEntry> sourceList) {
        // A second call while loading only logs.
        if (isLoading()) {
            Log.d("Stark.AbstractParallelAdLoderWorker", "load() just called for once");
            return;
        }
        if (sourceList == null || sourceList.isEmpty()) {
            if (callback != null) {
                callback.onFail(AdErrorCode.NETWORK_INVALID_PARAMETER);
                callback = null;
            }
            return;
        }
        sources.clear();
        sources.addAll(sourceList);
        candidates.clear();
        priorities.clear();
        finished = false;
        timedOut = false;

        // 获取缓存
        AdEntry firstSource = sources.get(0);
        String firstSourceKey = firstSource.getAdPid();
        currentPriority = firstSource.getWeight();
        currentSourceKey = firstSourceKey;
        // Removes and returns a cached ad for the first source at its weight; on a hit no request
        // is made and loading is never set.
        AdWrapper firstCache = getCache().removeAd(sourceKey, firstSourceKey, currentPriority);

        // 有缓存，立即返回
        if (firstCache != null) {
            finished = true;
            if (callback != null) {
                callback.onSuccess(firstCache);
                callback = null;
            }
            return;
        } else {
            int sourceCount = sources.size();
            for (int index = 0; index < sourceCount; index++) {
                AdEntry source = sources.get(index);
                String perSourceKey = source.getAdPid();
                int priority = source.getWeight();
                // Skips sources that already have a valid cached ad: sources A, B, C with only B
                // cached give candidates A and C.
                if (!getCache().hasValidAd(sourceKey, perSourceKey, priority)) {
                    LoadCandidate candidate = new LoadCandidate();
                    candidate.source = source;
                    candidate.priority = priority;
                    candidate.sourceKey = perSourceKey;
                    candidates.add(candidate);
                }
            }
            int candidateCount = candidates.size();
            pendingCount = new AtomicInteger(candidateCount);
            // Moves the current key and weight to the first candidate, whose fill ends the load at
            // once.
            currentSourceKey = candidates.get(0).source.getAdPid();
            currentPriority = candidates.get(0).source.getWeight();
            long timeOut = config.loadTime;
            // The timeout is armed only when the sequence loader set unitRequestType above 0; with 0
            // there is no timer.
            if (config.unitRequestType > 0) {
                // Fires TimeoutHandler after loadTime milliseconds.
                timeoutHandler.sendEmptyMessageDelayed(0, timeOut);
            }
            // Set before any request starts, so isLoading is already true while the requests are
            // sent.
            loading = true;
            for (int index = 0; index < candidateCount; index++) {
                LoadCandidate candidate = candidates.get(index);
                if (candidate != null) {
                    loadCandidate(candidate);
                }
            }
        }
    }


    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    private void loadCandidate(final LoadCandidate candidate) {
        AdRequestParameter request = createRequest(config, candidate.source);
        // A request without a type takes the source's type.
        if (request.adType == null) {
            request.adType = candidate.source.getAdType();
        }
        request.adSlotId = adSlotId;
        request.customClassName = candidate.source.getClassName();
        AdLoadDispatcher.dispatch(context, request,
                new AdWrapperListener() {
                    @Override
                    public void onSuccess(final AdWrapper wrapper) {
                        // Both results go through mainHandler, so the shared counters and lists
                        // are touched only on the main thread.
                        mainHandler.post(new Runnable() {
                            public void run() {
                                onCandidateLoaded(candidate, wrapper);
                            }
                        });
                    }

                    @Override
                    public void onFail(final AdErrorCode errorCode) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                onCandidateFailed(candidate, errorCode);
                            }
                        });
                    }
                });
    }

    /**
     * The count drops and the ad is cached before the finished check, so a fill that arrives late,
     * after a timeout or cancel, is still kept for later loads.
     */
    private void onCandidateLoaded(LoadCandidate candidate, AdWrapper wrapper) {
        int result = pendingCount.decrementAndGet();
        getCache().putAd(sourceKey, candidate.sourceKey, wrapper);
        if (finished || timedOut) {
            return;
        }
        // The last answer finishes with the best cached ad; with candidates A, B, C, a fill from B
        // while A is pending and nothing failed falls to tryLoadCache.
        if (result <= 0) {
            finishLoad();
        } else if (TextUtils.equals(candidate.sourceKey, currentSourceKey)
                || this.isPriorityReached(candidate)) {
            loading = false;
            finished = true;
            timeoutHandler.removeCallbacksAndMessages(null);
            if (callback != null) {
                // pollAd picks the ad for the whole placement, which need not be this candidate's.
                AdWrapper bestCache = getCache().pollAd(sourceKey);
                if (bestCache != null && callback != null) {
                    callback.onSuccess(bestCache);
                    callback = null;
                }
            }
        } else {
            this.tryLoadCache();
        }
    }

    /**
     * Asks the cache for a valid ad at currentPriority; on a hit it ends the load, or puts the ad
     * back when no callback is left to take it.
     */
    private boolean tryLoadCache() {
        boolean successful = false;
        AdWrapper adCache = getCache().pollValidAd(sourceKey, currentPriority);
        if (adCache != null) {
            successful = true;
            loading = false;
            finished = true;
            timeoutHandler.removeCallbacksAndMessages(null);
            if (callback != null) {
                callback.onSuccess(adCache);
                callback = null;
            } else {
                // 放回已经加载的广告
                getCache().putAd(sourceKey, adCache.getAdPid(), adCache);
            }

        }
        return successful;
    }

    /**
     * Finds the first failed weight not above the candidate's weight and is true only when the
     * candidate's position in candidates equals that index. With failed weights [1, 4] and a
     * candidate of weight 3 at position 0, index 0 is found, so the result is true. An empty list
     * gives false.
     */
    private boolean isPriorityReached(LoadCandidate candidate) {
        boolean result = false;
        int length = priorities.size();
        if (length > 0) {
            int index = -1;
            for (int i = 0; i < length; i++) {
                int priority = priorities.get(i);
                if (priority > candidate.priority) {
                    continue;
                }
                index = i;
                break;
            }
            if (index != -1 && this.candidates.indexOf(candidate) == index) {
                result = true;
            }
        }
        return result;
    }

    private void addPriority(Integer priority) {
        priorities.add(priority);
        Collections.sort(priorities);
    }

    /**
     * Unlike a fill, a failure records its weight and retries the cache; with requests still
     * pending, or once the cache served, it waits.
     */
    private void onCandidateFailed(LoadCandidate candidate, AdErrorCode errorCode) {
        int result = pendingCount.decrementAndGet();
        if (finished) {
            return;
        }
        this.addPriority(candidate.priority);
        boolean successful = this.tryLoadCache();
        if (result > 0 || successful) {
            return;
        }
        fallback();
    }

    private void fallback() {
        finishLoad();
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Requests already sent are not stopped; their fills are still cached when they arrive, but
     * finished keeps them from ending anything.
     */
    public void cancelLoad() {
        loading = false;
        finished = true;
        priorities.clear();
        callback = null;
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Serves the best cached ad for the placement, or NETWORK_NO_FILL when the cache has none.
     */
    private void finishLoad() {
        loading = false;
        finished = true;
        timeoutHandler.removeCallbacksAndMessages(null);
        if (callback != null) {
            AdWrapper bestCache = getCache().pollAd(sourceKey);
            if (bestCache != null) {
                if (callback != null) {
                    callback.onSuccess(bestCache);
                    callback = null;
                }
            } else if (callback != null) {
                callback.onFail(AdErrorCode.NETWORK_NO_FILL);
                callback = null;
            }
        }
    }

    /**
     * Bound to the main looper so the timeout runs on the same thread as the posted results.
     */
    class TimeoutHandler extends Handler {
        public TimeoutHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Marks the timeout so later fills are only cached, then ends with whatever the cache
            // holds.
            timedOut = true;
            finishLoad();
        }
    }

}
