/*
 * Opens the cloud core's SQLite database at fixed version 1. The first creation of the file runs
 * each module's onCreate in list order, so every module builds its own tables. onUpgrade is empty
 * because the version never changes.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The cloud core's database; each module creates its tables.
 */
public final class CacheDatabaseHelper extends SQLiteOpenHelper {
    private final List<CloudModule> modules;

    public CacheDatabaseHelper(List<CloudModule> modules, String name) {
        super(CloudConfig.getContext(), name, null, 1);
        this.modules = modules;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (CloudModule module : modules) {
            module.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * null when the database can't be opened.
     */
    public SQLiteDatabase getDatabase() {
        try {
            // Opening can throw at runtime (for example on a full or broken disk); callers must
            // handle the null result.
            return getWritableDatabase();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
