/*
 * Schedules and runs the upload of attribute records. execute merges the stored records with the
 * current key snapshot and picks those that are new or past their interval. It sends them with an
 * HTTP request built from AttributionUpload and AttributionResponseParser. On an accepted response
 * it stamps the task's sync time and writes each sent record's new lastSyncTime back to the
 * database. Every exit path of execute, including both async callbacks, clears the inherited
 * running flag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.cloud.library.SyncUrlProvider;
import org.cloud.library.data.entity.AttributeRecord;

/**
 * 属性记录同步任务
 *
 * 收集需要上报的属性记录并上报，上报成功后更新记录的同步时间
 * */
@SuppressLint("LongLogTag")
public final class AttributionSync extends SyncTask {
    /**
     * Preference key under which the base class stores this task's last sync time.
     */
    private String syncTag = "alst";

    public AttributionSync(Context context) {
        super(context);
    }

    @Override
    public final long getInterval() {
        // Defaults to 10 minutes (600,000 ms); the stored "asit" value replaces it when present.
        long defaultValue = 10 * 60 * 1000L;
        return CloudPrefs.getLong(context, "asit", defaultValue);
    }

    @Override
    public final String getKey() {
        return syncTag;
    }

    @Override
    public final String getUrl() {
        String url;
        // Resolution order: a non-empty config value wins, then a non-empty URL from the sync URL
        // provider, then the test or default server URL depending on test mode.
        url = CloudConfig.getString("tgWZdG", null);
        if (TextUtils.isEmpty(url)) {
            SyncUrlProvider provider = CloudManager.getSyncUrlProvider();
            if (provider != null && !TextUtils.isEmpty((url = provider.getAttributeSyncUrl()))) {
                return url;
            }
            
            if (CloudConfig.isTestMode()) {
                url = ServerUrls.Attribute.getTestUrl();
            } else {
                url = ServerUrls.Attribute.getDefaultUrl();
            }
        }
        return url;
    }

    @Override
    public final void execute(SyncTask.Trigger trigger) {
        // Clearing running here matters because startSync set it before calling execute.
        if (!CloudManager.isEnabled()) {
            running = false;
            return;
        }

        ArrayList<AttributeRecord> items = new ArrayList<>();
        // Keys are removed from this snapshot as matching stored records are seen, so what is left
        // afterwards is the keys that have no stored record.
        HashSet<String> keys = CloudManager.getKeySnapshot();
        CacheDatabaseHelper databaseHelper = CloudModuleRegistry.Companion.getInstance().databaseHelper;
        SQLiteDatabase database = databaseHelper.getDatabase();
        List<AttributeRecord> records;
        // Without a database, every key in the snapshot is treated as new.
        if (database != null) {
            AttributeRecordDao store = new AttributeRecordDao(database);
            records = store.queryAll();
        } else {
            records = new ArrayList<>();
        }
        long now = System.currentTimeMillis();
        Iterator<AttributeRecord> iterator = records.iterator();

        while (iterator.hasNext()) {
            AttributeRecord record = iterator.next();
            if (keys.contains(record.key)) {
                String key = record.key;
                keys.remove(key);
                // Example: intervalMinutes 30 gives 1,800,000 ms, and a record last synced 40
                // minutes ago has diff 2,400,000, so it is sent. A negative diff, from a clock set
                // back, also counts as expired.
                long timeOut = record.intervalMinutes * 60L * 1000L;
                long diff = now - record.lastSyncTime;
                boolean expired = (diff < 0L || diff > timeOut);
                if (expired) {
                    items.add(record);
                }
            }
        }

        // Keys never stored get a fresh record, so they are sent on this run.
        for (String key : keys) {
            AttributeRecord record = new AttributeRecord(key);
            items.add(record);
        }

        if (items.isEmpty()) {
            running = false;
            return;
        }

        AttributionUpload upload = new AttributionUpload(context, AttributionSync.this, trigger, items);
        AttributionResponseParser parser = new AttributionResponseParser(context, trigger);
        HttpRequest<Boolean> request = new HttpRequest<>(context, upload, parser);

        request.enqueue(new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(ApiResponse<Boolean> response) {
                // Only code 0 with data true counts as accepted. Anything else is logged with -2
                // codes and leaves the timestamps unchanged, so the same records are picked again
                // next run.
                if (response.code == 0 && response.data.booleanValue()) {
                    markSynced();
                    // All sent records share one finish time, taken after markSynced.
                    long finishTime = System.currentTimeMillis();
                    Iterator<AttributeRecord> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        AttributeRecord item = iterator.next();
                        item.lastSyncTime = finishTime;
                    }

                    CacheDatabaseHelper databaseHelper = CloudModuleRegistry.Companion.getInstance().databaseHelper;
                    SQLiteDatabase db = databaseHelper.getDatabase();
                    if (db != null) {
                        new AttributeRecordDao(db).updateAll(items);
                    }
                } else {
                    StatLogger.logSyncResult(trigger, null, -2, -2);
                }
                running = false;
            }

            @Override
            public void onFailure(Exception ex) {
                boolean handled = false;
                String message;
                // Failures whose message names SilentException are not logged; all others are
                // logged with -1 codes.
                if (ex != null && ((message = ex.getMessage()) != null)) {
                    handled = message.contains(SilentException.class.getName());
                }

                if (!handled) {
                    StatLogger.logSyncResult(trigger, null, -1, -1);
                }
                running = false;
            }
        });
    }

    @Override
    public final void resetTimestamp() {
        // Besides the task timestamp, this zeroes the stored sync time on all rows of the record
        // table. In execute, diff then equals the current time, so records are sent again unless
        // their interval is longer than that. Update errors are ignored.
        super.resetTimestamp();
        CacheDatabaseHelper databaseHelper = CloudModuleRegistry.Companion.getInstance().databaseHelper;
        SQLiteDatabase db = databaseHelper.getDatabase();
        if (db != null) {
            BaseDao store = new AttributeRecordDao(db);
            try {
                ContentValues values = new ContentValues();
                values.put("l_s_t", Integer.valueOf(0));
                store.database.update("m_t", values, null, null);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
