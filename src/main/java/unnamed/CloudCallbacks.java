package unnamed;

/**
 * Hands what the app registers through CloudConfig to the cloud core, which registers itself here
 * when it starts.
 */
public final class CloudCallbacks {
    /**
     * volatile, so a core registered on one thread is seen by callers on other threads. It is null
     * until the core registers.
     */
    private static volatile Callbacks callbacks;

    private CloudCallbacks() {
    }

    public interface Callbacks {
        void onKeysAdded(String[] keys);

        void onAttributeListenerAdded(CloudConfig.Listener listener, String... keys);

        void onFileListenerAdded(CloudConfig.FileListener listener, String... keys);

        String getStringFromConfig(String key, String name, String def);

        String getString(String name, String def);
    }

    public static void register(Callbacks cb) {
        // A later registration replaces the earlier one, so only one core is heard.
        callbacks = cb;
    }

    static Callbacks getCallbacks() {
        return callbacks;
    }
}
