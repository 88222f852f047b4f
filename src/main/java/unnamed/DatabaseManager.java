/*
 * Keeps one SQLiteDatabase for the whole process, opened from StarkDatabaseHelper and shared
 * through a reference count. The acquire that raises the count to 1 opens the database, and the
 * release that brings it back to 0 closes it. Each acquire needs exactly one matching release, or
 * the database stays open or is closed while still in use.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库管理，按引用计数打开和关闭数据库
 */
public class DatabaseManager {

    /**
     * Created lazily with double-checked locking, from the application context, so the singleton
     * keeps no activity alive.
     */
    private static DatabaseManager mInstance;
    private SQLiteDatabase mDb;
    private StarkDatabaseHelper mDbHelper;
    private Context mContext;
    private AtomicInteger mRefCount;

    public static DatabaseManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DatabaseManager.class) {
                if (mInstance == null) {
                    mInstance = new DatabaseManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private DatabaseManager(Context context) {
        mContext = context;
        mDbHelper = new StarkDatabaseHelper(mContext);
        mRefCount = new AtomicInteger();
    }

    public SQLiteDatabase acquireWritable() {
        synchronized (DatabaseManager.class) {
            // Only the first holder opens the database; later holders get that same handle, so
            // acquireWritable after acquireReadable returns the handle acquireReadable opened.
            if (mRefCount.incrementAndGet() == 1) {
                mDb = mDbHelper.getWritableDatabase();
            }
        }
        return mDb;
    }

    public SQLiteDatabase acquireReadable() {
        synchronized (DatabaseManager.class) {
            if (mRefCount.incrementAndGet() == 1) {
                mDb = mDbHelper.getReadableDatabase();
            }
        }
        return mDb;
    }

    public void release() {
        synchronized (DatabaseManager.class) {
            // Errors on close are ignored; the next acquire raises the count to 1 and opens a
            // fresh handle.
            if (mRefCount.decrementAndGet() == 0) {
                try {
                    mDb.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

}
