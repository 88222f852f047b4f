package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keys that the server dropped: their stored values are cleared when the cloud core next starts.
 */
public final class CacheStore extends BaseDao {
    public CacheStore(SQLiteDatabase database) {
        super(database);
    }

    public void add(String key) {
        // k is the primary key, so adding the same key twice leaves a single row.
        database.execSQL("INSERT OR REPLACE INTO c_t (k) VALUES (?)", new Object[]{key});
    }

    /**
     * The keys to clear; they are taken off the table.
     */
    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT k FROM c_t", null);
        try {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // Every row is deleted after the read, so each key is returned once.
        database.delete("c_t", null, null);
        return keys;
    }
}
