package org.odin;

/**
 * Where Odin uploads its three kinds of info; the subclass is handed by class to
 * OdinCore.registerCallback, which makes it with its no-argument constructor.
 */
public abstract class UrlConfig {
    /**
     * Each getter is called once per registration, on OdinCore's executor thread.
     */
    public abstract String getUserInfoUrl();

    public abstract String getDeviceDynamicUrl();

    public abstract String getDeviceStableUrl();
}
