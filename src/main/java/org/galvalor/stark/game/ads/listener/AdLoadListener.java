package org.galvalor.stark.game.ads.listener;

/**
 * Tells the game whether an ad of one type has loaded.
 */
public interface AdLoadListener {
    void onAdLoadSuccess();

    void onAdFail(String reason);
}
