/*
 * Fetches the strategy group for a source key from AdManager on the Bolts background executor,
 * then hands the result to the callback on the UI thread. Only a group that has a loaded ad counts
 * as success; every other case calls onStrategyFail, using the group's own error when it carries
 * one. loading stays true from fetchStrategy until the result is handled. cancel clears the
 * callback and the flag, but the background fetch still runs and its result is dropped.
 */
package unnamed;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.galvalor.stark.core.AdErrorCode;

public class StrategyLoader {
    private Context context;
    private StrategyCallback callback;
    private AdManager strategyManager;
    /**
     * Read by AbstractAdLoader.isLoading and cancel to tell whether the strategy stage is active.
     */
    private boolean loading;


    public StrategyLoader(Context context) {
        this.context = context;
        strategyManager = AdManager.getInstance();
    }

    public interface StrategyCallback {
        void onStrategyLoaded(LoadResult result);

        void onStrategyFail(AdErrorCode errorCode);
    }

    public void setCallback(StrategyCallback callback) {
        this.callback = callback;
    }

    public boolean isLoading() {
        return loading;
    }

    public void fetchStrategy(final String sourceKey, final String sourceTag) {
        // Set before the task starts, so a load() right after sees this stage as busy.
        loading = true;
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return fetchResult();
            }

            private LoadResult fetchResult() {
                LoadResult strategyResult = new LoadResult();
                // Any fetch exception yields an empty result, which handleResult reports as
                // UPDATE_STRATEGY_FAIL.
                try {
                    AdGroup adGroup = strategyManager.fetchDefaultAd(context, sourceKey, sourceTag);
                    if (adGroup != null) {
                        // A group without a loaded ad is left out of the result, so handleResult
                        // takes the failure path.
                        if (adGroup.hasLoadedAd()) {
                            strategyResult.group = adGroup;
                            strategyResult.error = AdErrorCode.RESULT_0K;
                        } else {
                            strategyResult.error = AdErrorCode.UPDATE_STRATEGY_FAIL;
                        }
                        // A group without an error reports its own result, so a group
                        // without a loaded ad fails with UPDATE_STRATEGY_FAIL.
                        if (adGroup.error == null) {
                            strategyResult.strategyCode = strategyResult.error;
                        } else {
                            strategyResult.strategyCode = adGroup.error.toErrorCode();
                        }
                    }
                } catch (Exception e) {

                }
                return strategyResult;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task task) throws Exception {
                return handleResult(task);
            }

            private Boolean handleResult(Task<Object> task) {
                // Cleared before the callbacks run, so isLoading is already false inside them.
                loading = false;
                if (task != null) {
                    LoadResult strategyResult = (LoadResult) task.getResult();
                    if (strategyResult != null) {
                        if (strategyResult.group != null) {
                            if (callback != null) {
                                callback.onStrategyLoaded(strategyResult);
                            }
                        } else {
                            if (callback != null) {
                                // A failure reports strategyCode, not error, so the group's source
                                // error code reaches the caller.
                                callback.onStrategyFail(strategyResult.strategyCode != null
                                        ? strategyResult.strategyCode : AdErrorCode.UPDATE_STRATEGY_FAIL);
                            }
                        }
                    } else if (callback != null) {
                        callback.onStrategyFail(AdErrorCode.UPDATE_STRATEGY_FAIL);
                    }
                }
                // The value is dropped by makeVoid.
                return false;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    /**
     * Does not stop the running task; with the callback gone, its result is ignored.
     */
    public void cancel() {
        loading = false;
        callback = null;
    }

}
