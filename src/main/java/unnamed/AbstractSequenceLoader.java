/*
 * Runs the source groups of a strategy one after another, creating a new parallel loader for each
 * group and moving to the next group only when the current one fails. Before each loader is built
 * it writes into the shared SourceConfig: sessionId and unitRequestType once per start, errorRetry
 * per group. The first success ends the sequence; if every group fails, the last group's error is
 * passed on. The callback fires once and is then cleared.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.AdConfig;
import org.galvalor.stark.core.wrapperads.AdWrapper;

public abstract class AbstractSequenceLoader<AdOption extends AdConfig> {

    protected String adSlotId;
    protected String sourceKey;
    protected AdOption adOption;

    protected Context context;

    /**
     * The group lists copied from the AdGroup, in order.
     */
    private List<List<AdEntry>> groups;
    private LoadCallback callback;
    private boolean running;
    /**
     * Current group position, advanced only by onGroupFailed.
     */
    private int index;
    private AbstractParallelLoader currentLoader;

    private SourceConfig config;

    /**
     * Called for every group, so no parallel loader is reused between groups.
     */
    public abstract AbstractParallelLoader createLoader(Context context, SourceConfig config, AdOption adOption);

    public AbstractSequenceLoader(Context context, AdOption adOption, SourceConfig config) {
        this.context = context;
        adSlotId = config.unitId;
        sourceKey = config.placementId;
        this.adOption = adOption;
        groups = new ArrayList<List<AdEntry>>(5);
        this.config = config;
    }

    public void start(AdGroup adGroup) {
        // Ignored while a group is loading.
        if (isRunning()) {
            return;
        }

        if (adGroup == null || adGroup.getAdLists() == null || adGroup.getAdLists().isEmpty()) {
            if (callback != null) {
                callback.onFail(AdErrorCode.NETWORK_INVALID_PARAMETER);
                callback = null;
            }
            return;
        }
        // Copies the strategy's group key into the shared config.
        config.sessionId = adGroup.getGroupKey();
        groups.clear();
        groups.addAll(adGroup.getAdLists());
        index = 0;
        prepareGroups();
        loadGroup(0);
    }

    private void loadGroup(final int index) {
        // A copy: the excluded sources are left out of this load, not out of the cached AdGroup.
        List<AdEntry> sourceList = new ArrayList<AdEntry>(groups.get(index));
        // 去掉排除的广告
        String exclude = adOption.getSampleTag();
        if (!TextUtils.isEmpty(exclude)) {
            Iterator<AdEntry> iterator = sourceList.iterator();
            while (iterator.hasNext()) {
                AdEntry source = iterator.next();
                // A substring test against the tag, so a tag naming several classes removes each
                // of them, and any shorter class name that appears inside the tag is removed too.
                if (exclude.contains(source.getSimpleClassName())) {
                    iterator.remove();
                }
            }
            // 如果去掉排除的类型，列表为空，直接返回
            if (sourceList.size() < 1) {
                // Skips to the next group; the error reaches the callback only if this was the
                // last group.
                onGroupFailed(AdErrorCode.ALREADY_CACHE_AD_TYPE);
                return;
            }
        }
        int nextIndex = index + 1;
        if (groups.size() > index) {
            // errorRetry is the one-based number of the group being loaded, e.g. 2 for the second
            // group.
            config.errorRetry = nextIndex;
        } else {
            config.errorRetry = -1;
        }
        currentLoader = createLoader(context, config, adOption);
        currentLoader.setCallback(new LoadCallback() {
            @Override
            public void onSuccess(AdWrapper wrapper) {
                running = false;
                if (callback != null) {
                    callback.onSuccess(wrapper);
                    callback = null;
                }
            }

            @Override
            public void onFail(AdErrorCode errorCode) {
                onGroupFailed(errorCode);
            }
        });
        // Set before startLoad because startLoad can call back at once, on a cache hit or an empty
        // list, and a success clears running.
        running = true;
        currentLoader.startLoad(sourceList);
    }

    /**
     * Cancels the failed loader so its late results are ignored, then tries the next group.
     */
    private void onGroupFailed(AdErrorCode errorCode) {
        if (currentLoader != null) {
            currentLoader.cancelLoad();
        }
        index++;
        if (groups.size() > index) {
            loadGroup(index);
        } else {
            running = false;
            if (callback != null) {
                callback.onFail(errorCode);
                callback = null;
            }
        }
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Drops the callback and stops the current parallel loader; a later start begins from the
     * first group again.
     */
    public void cancel() {
        running = false;
        callback = null;
        if (currentLoader != null) {
            currentLoader.cancelLoad();
        }
    }

    /**
     * unitRequestType sets the parallel timeout: 1 means a single group, 2 means some group has several
     * sources, 0 means no timer.
     */
    private void prepareGroups() {
        // Examples: [[A, B]] gives 1, [[A], [B, C]] gives 2, and [[A], [B]] gives 0.
        if (groups == null || groups.isEmpty()) {
            return;
        }
        int size = groups.size();
        // 只有一组
        if (size == 1) {
            config.unitRequestType = 1;
            return;
        }

        // 组内都只有一个不需要计时
        for (int i = 0; i < size; i++) {
            if (groups.get(i).size() > 1) {
                config.unitRequestType = 2;
                return;
            }
        }
        config.unitRequestType = 0;
    }
}
