package unnamed

import android.database.DatabaseUtils

/**
 * The cloud core's modules and the database they share.
 */
class CloudModuleRegistry private constructor() {
    /**
     * The order of this list is the order of onCreate and of event delivery.
     */
    val modules: MutableList<CloudModule> = mutableListOf()

    @JvmField
    var databaseHelper: CacheDatabaseHelper? = null

    /**
     * Number of records in m_t; 0 when the database can't be opened.
     */
    fun getRecordCount(): Int {
        val db = databaseHelper?.database ?: return 0
        // queryNumEntries returns a long, which is narrowed to Int here.
        return DatabaseUtils.queryNumEntries(db, "m_t").toInt()
    }

    companion object {
        private val instance = CloudModuleRegistry()

        fun getInstance(): CloudModuleRegistry = instance
    }
}
