/*
 * Base class for periodic sync jobs. startSync raises running and calls the subclass's execute,
 * which must clear running when it finishes. markSynced and resetTimestamp store the last sync
 * time, or 0, in CloudPrefs under getKey().
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

/**
 * 同步任务的基类
 *
 * abstract属性由子类实现
 * markSynced 记录本次同步的时间
 * resetTimestamp 清除记录的同步时间
 */
@SuppressLint("LongLogTag")
public abstract class SyncTask {
    public final Context context;
    /**
     * Set by startSync and cleared by subclasses on every finish path.
     */
    public boolean running;

    private String url;
    
    public String getUrl() {
        return this.url;
    }

    public abstract long getInterval();

    public abstract String getKey();

    protected abstract void execute(Trigger trigger);

    public SyncTask(Context context) {
        this.context = context;
    }

    public final void markSynced() {
        String key;
        // An empty or null key stores nothing.
        if (!TextUtils.isEmpty((key = getKey()))) {
            CloudPrefs.putLong(context, key, System.currentTimeMillis());
        }
    }

    public final void startSync(SyncTask.Trigger trigger) {
        // Set before execute, so a subclass that finishes synchronously and clears the flag is not
        // overwritten.
        running = true;
        execute(trigger);
    }

    public void resetTimestamp() {
        // Unlike markSynced, this does not check the key for emptiness.
        CloudPrefs.putLong(context, getKey(), 0L);
    }

    public static final class Trigger {
        public final CloudEvent reason;

        public Trigger(CloudEvent event) {
            reason = event;
        }

        /**
         * Returns an empty string whatever the reason.
         */
        public final String toString() {
            return "";
        }
    }
}
