package org.cylato.recommend.inter;

/**
 * Implemented on the Unity side: told when the cloud changed the card settings.
 */
public interface SqcardCloudInter {
    /**
     * changed reports whether the latest cloud update altered the card settings.
     */
    void getSqinfoState(boolean changed);
}
