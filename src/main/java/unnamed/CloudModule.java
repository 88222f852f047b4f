package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * A part of the cloud core: its tables in the database "cdb", and its work on cloud events.
 */
public abstract class CloudModule {
    /**
     * Runs only when the database file is first created, because the version stays 1.
     */
    public void onCreate(SQLiteDatabase db) {
    }

    public void onCloudEvent(CloudEvent event) {
    }
}
