/*
 * Creates the SQLite database "stark_common" at version 1 with two tables, each with an
 * autoincrement id and a unique, non-null text column. Any exception during creation is swallowed,
 * so a failed statement leaves its table missing without any error. onUpgrade just runs onCreate
 * again, and since both statements use IF NOT EXISTS, an upgrade only adds tables that are absent.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建数据库表
 */

public class StarkDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int  VERSION = 1;
    private static final String NAME = "stark_common";

    private static String emptyText = "";

    public StarkDatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // 创建事件表
            String createEventTableSQL = "CREATE TABLE if not exists STK_O_E(id INTEGER PRIMARY KEY AUTOINCREMENT,o_id TEXT UNIQUE NOT NULL,o_l TEXT,o_d TEXT ,o_iu TEXT ,o_bu TEXT ,o_s TEXT NOT NULL,o_t TEXT NOT NULL,o_c TEXT )";

            // The event table comes first; if it throws, the second table is not created either.
            db.execSQL(createEventTableSQL);

            //创建通用表
            String mSql = "CREATE TABLE if not exists STK_T_U_R(id INTEGER PRIMARY KEY AUTOINCREMENT,t_u TEXT UNIQUE NOT NULL,t_u_r_c INTEGER DEFAULT 0,t_u_f_t TEXT NOT NULL,t_u_r_t TEXT NOT NULL)";

            db.execSQL(mSql);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
