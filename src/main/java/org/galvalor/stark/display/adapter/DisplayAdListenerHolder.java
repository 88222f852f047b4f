package org.galvalor.stark.display.adapter;

/**
 * Holds only a reference to a display ad listener and declares no behaviour.
 */
class DisplayAdListenerHolder {
    /**
     * Final, so the holder always points at the listener it was built with.
     */
    final DisplayInterstitial.DisplayAdListener listener;

    DisplayAdListenerHolder(DisplayInterstitial.DisplayAdListener displayAdListener) {
        this.listener = displayAdListener;
    }
}
