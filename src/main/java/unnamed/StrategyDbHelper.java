/*
 * Opens the SQLite database that holds the UnitStrategy table and creates that table. getInstance
 * hands out one shared helper. Any schema version change rebuilds the table from scratch, because
 * onUpgrade and onDowngrade both run the same drop-and-create steps as onCreate.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StrategyDbHelper extends SQLiteOpenHelper {

    private StrategyDbHelper(Context context) {
        // The database name and schema version 5 are fixed here. Raising or lowering the version
        // runs onUpgrade or onDowngrade on the next open, and both discard every stored row.
        super(context, "StarkStrategy", null, 5);
    }

    private static StrategyDbHelper instance;

    private static String prefix = "";

    /**
     * Creates the helper once, with double-checked locking. It uses the application context so the
     * shared instance does not keep a shorter-lived context such as an Activity.
     */
    public static StrategyDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (StrategyDbHelper.class) {
                if (instance == null) {
                    instance = new StrategyDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Dropping the table first lets onUpgrade and onDowngrade reuse this method as a full
            // reset of the stored rows.
            db.execSQL("DROP TABLE IF EXISTS UnitStrategy");

            String createSql = "CREATE TABLE if not exists UnitStrategy(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "adPositionId TEXT NOT NULL," +
                    "adId TEXT," +
                    "sessionId TEXT NOT NULL," +
                    "echelonLevel INTEGER," +
                    "indexInEchelon INTEGER," +
                    "createdTimeInMS INTEGER NOT NULL," +
                    "offerCreatedTimeInMS INTEGER DEFAULT 0," +
                    "resCode TEXT," +
                    "resMsg TEXT," +
                    "interval INTEGER DEFAULT 0," +
                    "expiredTime INTEGER," +
                    "sourceType TEXT," +
                    "classData TEXT," +
                    "className TEXT," +
                    "clickTracking TEXT," +
                    "impressionTacking TEXT," +
                    "noFillingTacking TEXT," +
                    "downloadUrl TEXT," +
                    "clickUrl TEXT," +
                    "deepLink TEXT," +
                    "pkgName TEXT," +
                    "contentType TEXT," +
                    "adType TEXT," +
                    "bucketId TEXT," +
                    "weight INTEGER DEFAULT 0," +
                    "res TEXT" +
                    ")";
            db.execSQL(createSql);
        } catch (Exception e) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
