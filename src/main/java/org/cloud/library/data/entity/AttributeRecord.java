package org.cloud.library.data.entity;

/**
 * A synced key as kept in table m_t: what the server last answered for it and when.
 */
public class AttributeRecord {
    public final String key;
    /**
     * How long the server's answer holds; 0 sends the key again on every sync.
     */
    public int intervalMinutes;
    public long lastSyncTime;
    public int index;
    public int[] values;

    public AttributeRecord(String key) {
        this.key = key;
    }

    /**
     * Returns the array itself, so changes the caller makes show in the record.
     */
    public int[] getValues() {
        return values;
    }
}
