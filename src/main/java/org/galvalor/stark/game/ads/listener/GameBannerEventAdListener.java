/*
 * Callback pair through which a banner reports a click and an impression.
 */
package org.galvalor.stark.game.ads.listener;

public interface GameBannerEventAdListener {
    void onAdClicked();

    void onAdImpressed();

}
