package unnamed;

/**
 * The cloud core's network part; the network changes themselves come in as CloudEvents.
 */
public final class NetworkModule extends CloudModule {
}
