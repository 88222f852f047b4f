package unnamed;

/**
 * Where an event logged through CloudConfig.logEvent comes from; its name is the logger's tag.
 */
public enum EventSource {
    /**
     * The constant's name is the logger tag, so renaming it changes where its events are logged.
     */
    XGAME
}
