package unnamed;

/**
 * Gives the named loggers of the app's events.
 */
public final class EventLoggerFactory {
    private EventLoggerFactory() {
    }

    public static EventLogger getLogger(String tag) {
        // Returns a new logger on every call. A logger holds only its tag, so none are cached.
        return new EventLogger(tag);
    }
}
