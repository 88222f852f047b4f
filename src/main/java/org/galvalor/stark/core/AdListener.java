package org.galvalor.stark.core;

/**
 * Load result of a public ad loader.
 */
public interface AdListener<T> {
    /**
     * The only failure path of a public load; the code carries the reason.
     */
    void onAdFail(AdErrorCode errorCode);

    void onAdLoaded(T ad);
}
