package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdListener;

/**
 * Interface definition for a callback to be invoked when an Interstitial is loaded.
 */
public interface InterstitialWrapperAdListener extends AdListener<InterstitialWrapperAd> {
}
