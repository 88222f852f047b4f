package org.galvalor.stark.game.readiness;

import android.content.Context;

import unnamed.NetworkUtils;

import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.context.AppGlobals;

/**
 * If network is not connected, just reject.
 */
public class NetworkGate {
    /**
     * -1 means the network check has not been read yet. After the first read it stays cached for the
     * life of the process.
     */
    public static int networkCheck = -1;

    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static boolean isAvailable() {
        if (networkCheck == -1) {
            GameAdSettings config = GameAdSettings.getInstance();
            networkCheck = config.getNetworkCheck();
        }

        // A network check of 0 turns the check off, so the gate always passes.
        if (networkCheck == 0) {
            return true;
        }

        int state = getNetworkType(AppGlobals.context);
        // A network type of -1 is treated as not connected.
        if (state == -1) {
            return false;
        }

        return true;
    }

}
