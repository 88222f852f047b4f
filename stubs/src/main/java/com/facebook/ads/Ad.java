// Stand-in for the Audience Network SDK's Ad: what every ad object is to the listeners.
package com.facebook.ads;

/**
 * Declares no methods here, unlike the SDK's Ad, which declares loadAd and destroy.
 */
public interface Ad {
}
