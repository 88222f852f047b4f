package org.galvalor.stark.admob.adapter;

/**
 * Settings of the AdMob adapters that the host app sets before StarkSdk.init.
 */
public class AdmobAdapterConfig {
    /**
     * It is 0 unless the host sets it, which must happen before StarkSdk.init.
     */
    public static long cacheExpireMillis;
}
