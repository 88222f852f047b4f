package org.cloud.library;

import android.content.Context;
import android.content.Intent;

import unnamed.CloudActions;
import unnamed.CloudConfig;

/**
 * Bridge of the processes other than the main one: their keys go to the main process, which
 * syncs them.
 */
public final class CloudService {
    private CloudService() {
    }

    /**
     * Keys travel by broadcast (addKeys), so there is no channel to open beforehand.
     */
    public static void connect() {
    }

    public static void addKeys(String... keys) {
        Context context = CloudConfig.getContext();
        Intent intent = new Intent(CloudActions.ACTION);
        // setPackage keeps the broadcast inside this app, so only its own receiver gets the keys.
        intent.setPackage(context.getPackageName());
        // The receiving side reads the keys from extra "ens", so both sides must use this name.
        intent.putExtra("ens", keys);
        context.sendBroadcast(intent);
    }
}
