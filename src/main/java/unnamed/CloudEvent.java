package unnamed;

/**
 * What makes the cloud core sync.
 */
public enum CloudEvent {
    /**
     * Travels as a Handler message obj and as a Serializable extra between processes.
     */
    NETWORK_CHANGED,
    APP_FOREGROUND,
    APP_BACKGROUND
}
