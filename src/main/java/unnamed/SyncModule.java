package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Syncs the attributes and the files on each cloud event, each task at most once per its interval.
 */
public final class SyncModule extends CloudModule {
    private SyncTask[] tasks;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS m_t (k TEXT PRIMARY KEY, v TEXT, i_m INTEGER, idx INTEGER, l_s_t INTEGER)");
    }

    @Override
    public void onCloudEvent(CloudEvent event) {
        if (tasks == null) {
            // Built on the first event, when CloudConfig's context is available.
            tasks = new SyncTask[]{new AttributionSync(CloudConfig.getContext()), new FileSync(CloudConfig.getContext())};
        }
        long now = System.currentTimeMillis();
        for (SyncTask task : tasks) {
            // The last sync time defaults to 0, so each task runs on its first event.
            long last = CloudPrefs.getLong(task.context, task.getKey(), 0L);
            // A running task is skipped. Wall-clock time is used, so a clock set back delays
            // syncs.
            if (!task.running && now - last >= task.getInterval()) {
                task.startSync(new SyncTask.Trigger(event));
            }
        }
    }
}
