package org.cloud.library;

import unnamed.CloudManager;

/**
 * Entry of the cloud library: the sync URLs start the cloud core.
 */
public final class CloudSync {
    /**
     * The single shared instance; the constructor is private.
     */
    public static final CloudSync INSTANCE = new CloudSync();

    private CloudSync() {
    }

    /**
     * Starts the cloud core with these URLs; only the first call takes effect.
     */
    public void setSyncUrlProvider(SyncUrlProvider provider) {
        CloudManager.INSTANCE.init(provider);
    }
}
