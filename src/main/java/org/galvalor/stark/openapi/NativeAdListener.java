/*
 * Listener type for native ad loads; its callbacks carry a NativeAd.
 */
package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdListener;

public interface NativeAdListener extends AdListener<NativeAd> {

}
