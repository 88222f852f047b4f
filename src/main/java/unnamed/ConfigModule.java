package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps the table of keys whose values are cleared at the next start (CacheStore).
 */
public final class ConfigModule extends CloudModule {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this statement run on a file that already has the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS c_t (k TEXT PRIMARY KEY)");
    }
}
