package org.cloud.library;

/**
 * The cloud library's server addresses, handed to CloudSync by the host.
 */
public interface SyncUrlProvider {
    /**
     * The host must supply both URLs; neither has a default here.
     */
    String getFileSyncUrl();

    String getAttributeSyncUrl();
}
