package unnamed;

/**
 * Broadcast action by which other processes hand their keys to the main process (extra "ens").
 */
public final class CloudActions {
    /**
     * Senders put the keys as a String array under "ens". A missing extra or one of another type
     * is ignored.
     */
    public static final String ACTION = "org.cloud.library.action.KEYS";

    private CloudActions() {
    }
}
