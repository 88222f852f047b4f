package org.galvalor.stark.display.adapter;

/**
 * Holds only a reference to the enclosing listener and declares no behaviour.
 */
class DisplayInterstitial$DisplayAdListener$4 {
    final DisplayInterstitial.DisplayAdListener outer;

    DisplayInterstitial$DisplayAdListener$4(DisplayInterstitial.DisplayAdListener displayAdListener) {
        this.outer = displayAdListener;
    }
}
