/*
 * Stores offer records in a local SQLite table and serves them for upload. One instance per
 * process is created lazily through COMPANION and keeps the application context. Every public
 * method locks OfferDao.class, acquires a database from DatabaseManager and releases it in a
 * finally block, so calls from different threads run one at a time and each acquire is paired with
 * a release. Errors are caught, logged when debug is on, and turned into a neutral return value.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class OfferDao {

    public static final Companion COMPANION = new Companion();

    /**
     * Returns true when at least one row has this offer's id; a query error is logged and reads as
     * not inserted.
     */
    public final boolean isInserted(OfferEntry entry) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        boolean inserted = false;
        synchronized (OfferDao.class) {
            Cursor cursor = null;
            try {
                try {
                    SQLiteDatabase database =
                            DatabaseManager.getInstance(context).acquireReadable();
                    String selection = ID + "=?";
                    String[] selectionArgs = new String[1];
                    String offerResourceId = entry.offerResourceId;
                    Intrinsics.checkNotNullExpressionValue(offerResourceId, "entry.offerResourceId");
                    selectionArgs[0] = offerResourceId;
                    cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
                    Intrinsics.checkNotNullExpressionValue(cursor, "cursor");
                    int count = cursor.getCount();
                    if (count > 0) {
                        inserted = true;
                    }
                } catch (Exception e) {
                    if (debug) Log.e(TAG, " #isInsertedOffer : Error ", e);
                }
            } finally {
                // The cursor is closed before the database is released, on the error path as well.
                if (cursor != null) cursor.close();
                releaseDatabase();
            }
            return inserted;
        }
    }

    private final void releaseDatabase() {
        DatabaseManager.getInstance(context).release();
    }

    /**
     * Inserts one row built from the entry and returns SQLite's new row id, or -1 when the insert
     * fails or throws.
     */
    public final long addOfferRecord(OfferEntry entry) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        if (debug){
            Log.d(TAG, "StarkOfferInfoEntry : "+entry.toString());
        }
        synchronized (OfferDao.class) {
            try {
                ContentValues toContentValues = toContentValues(entry);
                SQLiteDatabase database = DatabaseManager.getInstance(context).acquireWritable();
                return database.insert(TABLE_NAME, null, toContentValues);
            } catch (Exception e) {
                if (debug) Log.e(TAG, " #addOfferRecord : Error ", e);
            } finally {
                releaseDatabase();
            }
        }
        return -1;
    }

    /**
     * Deletes every row whose id column equals adid and returns how many were removed; an error
     * gives 0.
     */
    public final int deleteTrackRecord(String adid) {
        Intrinsics.checkNotNullParameter(adid, "adid");
        synchronized (OfferDao.class) {
            try {
                return DatabaseManager.getInstance(context).acquireWritable().
                        delete(TABLE_NAME, ID + "=?", new String[]{adid});
            } catch (Exception e) {
                if (debug) Log.e(TAG,
                        "#deleteTrackRecord: Error", e);
            } finally {
                releaseDatabase();
            }
        }
        return 0;
    }

    /**
     * Counts all rows; the SQL names the table literally, so it must match TABLE_NAME.
     */
    public final int getOfferSize() {
        synchronized (OfferDao.class) {
            Cursor cursor = null;
            int count;
            try {
                cursor = DatabaseManager.getInstance(context).acquireReadable().rawQuery("select * from STK_O_E ", null);
                Intrinsics.checkNotNullExpressionValue(cursor,"cursor");
                count = cursor.getCount();
            }catch (Exception e) {
                if (debug) Log.e(TAG,
                        "#getOfferSize: Error ", e);
                // Returning from the catch still runs finally, so the cursor closes and the
                // database is released.
                return 0;
            } finally {
                if (cursor != null) cursor.close();
                releaseDatabase();
            }
            return count;
        }
    }

    /**
     * Reads at most limit rows, sorted by id descending: offerIds keeps query order and offerMap
     * maps each id to its entry. On any error both fields stay null, since they are assigned only
     * after the loop.
     */
    public final OfferRecordSet getOfferRecord(int limit) {
        synchronized (OfferDao.class) {
            Cursor cursor = null;
            HashMap<String, OfferEntry> offerMap = new HashMap<>();
            ArrayList<String> offerIds = new ArrayList<>();
            OfferRecordSet offerRecordSet = new OfferRecordSet();
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("select * from ");
                sb.append(TABLE_NAME);
                sb.append(" order by id DESC limit ");
                // limit is appended as a number; in SQLite a negative LIMIT means no limit, and 0
                // returns no rows.
                sb.append(limit);
                cursor = DatabaseManager.getInstance(context).acquireReadable().rawQuery(sb.toString(), null);
                while (cursor.moveToNext()) {
                    // getColumnIndex gives -1 for a missing column and getString then throws,
                    // which sends control to the catch.
                    String id = cursor.getString(cursor.getColumnIndex(ID));
                    String landingUrl = cursor.getString(cursor.getColumnIndex(OFFER_LANDING_LINK));
                    String description = cursor.getString(cursor.getColumnIndex(OFFER_DESCRIPTION));
                    String iconUrl = cursor.getString(cursor.getColumnIndex(OFFER_ICON_URL));
                    String bannerUrl = cursor.getString(cursor.getColumnIndex(OFFER_BANNER_URL));
                    String category = cursor.getString(cursor.getColumnIndex(OFFER_CATEGORY));
                    String status = cursor.getString(cursor.getColumnIndex(OFFER_STATUS));
                    String type = cursor.getString(cursor.getColumnIndex(OFFER_TYPE));
                    // A repeated id replaces the earlier map entry but appears twice in offerIds;
                    // OfferEntry turns null or empty columns into its defaults.
                    offerMap.put(id, new OfferEntry(id, landingUrl, description, iconUrl, bannerUrl, category, type, status));
                    offerIds.add(id);
                }
                offerRecordSet.offerIds = offerIds;
                offerRecordSet.offerMap = offerMap;
            } catch (Exception e) {
                if (debug) Log.e(TAG,
                        "#getOfferRecord: Error ", e);
            } finally {
                if (cursor != null) cursor.close();
                releaseDatabase();

            }

            return offerRecordSet;
        }
    }

    /**
     * Maps each entry field to its column; the key set matches the columns read back in
     * getOfferRecord.
     */
    private final ContentValues toContentValues(OfferEntry entry) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ID, entry.offerResourceId);
        contentValues.put(OFFER_LANDING_LINK, entry.landingUrl);
        contentValues.put(OFFER_DESCRIPTION, entry.description);
        contentValues.put(OFFER_ICON_URL, entry.iconUrl);
        contentValues.put(OFFER_BANNER_URL, entry.bannerUrl);
        contentValues.put(OFFER_STATUS, entry.status);
        contentValues.put(OFFER_TYPE, entry.type);
        contentValues.put(OFFER_CATEGORY, entry.category);
        return contentValues;
    }

    /**
     * Private, so instances come only from Companion.getInstance, which passes the application
     * context.
     */
    private OfferDao(Context context) {
        this.context = context;

        TAG = "Stark.UploadOffer.OfferDao";
    }

    /**
     * Only gates the Log calls; it starts false.
     */
    private boolean debug;
    private final String TAG;
    private Context context;

    /**
     * Table and column names used by the queries.
     */
    private static final String TABLE_NAME = "STK_O_E";
    private static final String ID = "o_id";
    private static final String OFFER_LANDING_LINK = "o_l";
    private static final String OFFER_DESCRIPTION = "o_d";
    private static final String OFFER_ICON_URL = "o_iu";
    private static final String OFFER_BANNER_URL = "o_bu";
    private static final String OFFER_STATUS = "o_s";
    private static final String OFFER_TYPE = "o_t";
    private static final String OFFER_CATEGORY = "o_c";

    public static final class Companion {
        private Companion() {
        }

        /**
         * Double-checked creation: the outer null check skips the lock once the instance exists,
         * and the inner one, under the same OfferDao.class lock the queries use, stops two threads
         * from both creating one.
         */
        public final OfferDao getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            if (instance == null) {
                boolean z = false;
                synchronized (OfferDao.class) {
                    if (OfferDao.instance == null) {
                        z = true;
                    }
                    if (z) {
                        // The application context is stored instead of the caller's, so the
                        // long-lived singleton holds no shorter-lived context.
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        OfferDao.instance = new OfferDao(applicationContext);
                    }
                }
            }
            OfferDao offerDao = OfferDao.instance;
            if (offerDao == null) {
                Intrinsics.throwNpe();
            }
            return offerDao;
        }
    }

    /**
     * Set once by getInstance and shared by all callers.
     */
    private static OfferDao instance;

}
