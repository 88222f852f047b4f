package unnamed;

/**
 * Gives the app id that the activation reports.
 */
public interface AppIdProvider {
    /**
     * Asked at every foreground. A null result is sent as a null app_id_s.
     */
    String getAppId();
}
