/*
 * Turns the binary sync answer into one AttributeRecord per entry, all stamped with the same sync
 * time. Each entry's attributes go to CloudConfig and its listeners, and the record is saved when
 * the database opens. A stat event with the entry count is logged at the end. Any exception while
 * reading or storing sets data to false, but records saved before the exception stay saved.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.cloud.library.data.entity.AttributeRecord;

/**
 * Reads the attribute sync answer (RootTable; flags 0 = accepted): per key (NestedTable) its
 * values and index to send back next time, its interval in minutes and its attributes
 * (LeafTable name/value). The attributes are stored and their listeners told; a key answered with
 * none is cleared at the next start.
 */
public final class AttributionResponseParser extends BaseResponseParser<Boolean> {
    /**
     * Used only to name the stat event's source.
     */
    private final SyncTask.Trigger trigger;

    public AttributionResponseParser(Context context, SyncTask.Trigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public ApiResponse<Boolean> parse(Response response) {
        // Starts as false, so an answer with non-zero flags returns its code with data false.
        ApiResponse<Boolean> result = new ApiResponse<>(false);
        try {
            RootTable root = RootTable.getRootAs(ByteBuffer.wrap(response.body().bytes()));
            result.code = root.getFlags();
            if (result.code != 0) {
                return result;
            }
            // null when the database can't be opened; then nothing is saved or queued, but
            // attributes still reach CloudConfig and listeners.
            SQLiteDatabase db = CloudModuleRegistry.Companion.getInstance().databaseHelper.getDatabase();
            // One timestamp for every record in this answer.
            long now = System.currentTimeMillis();
            int count = root.getItemCount();
            for (int i = 0; i < count; i++) {
                NestedTable item = root.getItem(i);
                AttributeRecord record = new AttributeRecord(item.getName());
                record.values = new int[item.getValuesLength()];
                for (int j = 0; j < record.values.length; j++) {
                    record.values[j] = item.getValue(j);
                }
                record.intervalMinutes = item.getIntervalMinutes();
                record.index = item.getIndex();
                record.lastSyncTime = now;
                // A name that appears twice in one entry keeps its later value.
                Map<String, String> attrs = new HashMap<>();
                for (int j = 0; j < item.getChildCount(); j++) {
                    LeafTable leaf = item.getChild(j);
                    attrs.put(leaf.getName(), leaf.getValue());
                }
                if (db != null) {
                    new AttributeRecordDao(db).save(record);
                    // An entry with no attributes queues its key so the stored values are cleared
                    // at the next start.
                    if (attrs.isEmpty()) {
                        new CacheStore(db).add(record.key);
                    }
                }
                // Stored before dispatch, so a listener reading CloudConfig sees the new values.
                if (!attrs.isEmpty()) {
                    CloudConfig.put(record.key, attrs);
                    CloudManager.INSTANCE.dispatchAttributeUpdate(record.key, attrs);
                }
            }
            // Set before the stat call; an exception there still turns the result false in the
            // catch.
            result.data = true;
            Bundle bundle = new Bundle();
            bundle.putString("action_s", "AA");
            bundle.putString("source_s", StatLogger.getSource(trigger));
            // Counts every entry, including those without attributes.
            bundle.putLong("count_l", count);
            StatLogger.log(bundle, false);
        } catch (Exception e) {
            result.data = false;
        }
        return result;
    }
}
