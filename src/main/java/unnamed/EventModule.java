package unnamed;

/**
 * The cloud core's report part; the reports travel between processes (CloudManager.sendReport).
 */
public final class EventModule extends CloudModule {
}
