/*
 * Native ads report only impressions and clicks, with no close or reward.
 */
package org.galvalor.stark.openapi;

public interface NativeEventListener {
    void onAdImpressed();

    void onAdClicked();
}
