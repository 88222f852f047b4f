/*
 * Reloads ads when a broadcast arrives while NetworkUtils reports a network type other than -1. It
 * skips the very first broadcast it receives. Interstitial and reward ads are each loaded only if
 * their isAdReady returns false.
 */
package org.galvalor.stark.game.readiness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.galvalor.stark.game.openapi.InterstitialAd;
import org.galvalor.stark.game.openapi.RewardVideoAd;

public class ReloadReceiver extends BroadcastReceiver {
    // the first broadcast received is ignored
    private static boolean firstReceive = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        int state = NetworkGate.getNetworkType(context);
        if (state != -1 && !firstReceive) {
            if (!InterstitialAd.isAdReady()) {
                InterstitialAd.loadAd();
            }

            if (!RewardVideoAd.isAdReady()) {
                RewardVideoAd.loadAd();
            }
        }

        // Cleared after the check above, so the first broadcast never triggers a load, even with a
        // network present.
        if (firstReceive) {
            firstReceive = false;
        }

    }

}
