package org.cloud.library;

import unnamed.CloudManager;

/**
 * Reads cloud attribute values; the defaults are returned until the cloud core is ready.
 */
public final class CloudAttributes {
    private CloudAttributes() {
    }

    public static int getInt(String name, int def) {
        // Delegates on every call, so values follow the core's current state and nothing is cached
        // here.
        return CloudManager.INSTANCE.getInt(name, def);
    }

    public static String getString(String name, String def) {
        return CloudManager.INSTANCE.getString(name, def);
    }
}
