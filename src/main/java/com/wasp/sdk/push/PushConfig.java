package com.wasp.sdk.push;

/**
 * The host app's ids that the push client works with.
 */
public interface PushConfig {
    String getAppId();

    String getPid();

    /**
     * PushClient stores each received token under this value.
     */
    String getBuild();

    String getClientId();

    String getNewClientId();

    String getChannelId();
}
