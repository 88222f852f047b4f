package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the cloud database.
 */
public class BaseDao {
    /**
     * Subclasses run their queries directly on this handle.
     */
    public final SQLiteDatabase database;

    public BaseDao(SQLiteDatabase database) {
        this.database = database;
    }
}
