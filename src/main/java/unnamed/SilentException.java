package unnamed;

/**
 * A failure that is not logged as a failed sync.
 */
public class SilentException extends Exception {
}
