/*
 * Maps AttributeRecord objects to rows of table m_t and back, storing the int array of values as
 * comma-joined text. save writes a whole record, updateAll touches only the sync time of rows
 * already present and falls back to save for the rest, and queryAll reads every row back. toText
 * and toInts must stay inverse, or stored values come back changed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.cloud.library.data.entity.AttributeRecord;

/**
 * Table m_t: per synced key, the values and index the server answered (sent back on the next
 * sync), its interval in minutes and the last sync time.
 */
public final class AttributeRecordDao extends BaseDao {
    public AttributeRecordDao(SQLiteDatabase database) {
        super(database);
    }

    public List<AttributeRecord> queryAll() {
        List<AttributeRecord> records = new ArrayList<>();
        // The column order here fixes the indexes 0 to 4 read below.
        Cursor cursor = database.rawQuery("SELECT k, v, i_m, idx, l_s_t FROM m_t", null);
        try {
            while (cursor.moveToNext()) {
                AttributeRecord record = new AttributeRecord(cursor.getString(0));
                // An empty or null column gives a null array, not an empty one.
                record.values = toInts(cursor.getString(1));
                record.intervalMinutes = cursor.getInt(2);
                record.index = cursor.getInt(3);
                record.lastSyncTime = cursor.getLong(4);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * Writes the whole record, as the server answered it.
     */
    public void save(AttributeRecord record) {
        ContentValues values = new ContentValues();
        values.put("k", record.key);
        values.put("v", toText(record.values));
        values.put("i_m", record.intervalMinutes);
        values.put("idx", record.index);
        values.put("l_s_t", record.lastSyncTime);
        // With CONFLICT_REPLACE a row that clashes on a unique key is replaced whole, not merged.
        database.insertWithOnConflict("m_t", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Sets the sync time of the records; a record not stored yet is stored whole.
     */
    public void updateAll(List<AttributeRecord> records) {
        for (AttributeRecord record : records) {
            ContentValues values = new ContentValues();
            values.put("l_s_t", record.lastSyncTime);
            // update returns the number of rows changed; 0 means no row has this key, so the
            // record is stored whole.
            if (database.update("m_t", values, "k = ?", new String[]{record.key}) == 0) {
                save(record);
            }
        }
    }

    /**
     * For example {3, 15, 60} gives "3,15,60"; an empty array gives "", which toInts reads back as
     * null.
     */
    private static String toText(int[] ints) {
        if (ints == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i : ints) {
            sb.append(sb.length() > 0 ? "," : "").append(i);
        }
        return sb.toString();
    }

    private static int[] toInts(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String[] parts = text.split(",");
        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not an integer makes parseInt throw NumberFormatException out of
            // queryAll.
            ints[i] = Integer.parseInt(parts[i]);
        }
        return ints;
    }
}
