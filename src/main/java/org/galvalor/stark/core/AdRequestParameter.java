package org.galvalor.stark.core;

import org.galvalor.stark.openapi.AdType;

/**
 * What the pipeline hands to an adapter's loadAd; the loaders fill the subclasses in unnamed.
 */
public class AdRequestParameter {
    public AdType adType;
    public String adSlotId;
    public String sourceKey;
    public String customClassName;
    public String sourceTag;

    public String getRequestKey() {
        return adSlotId + ":" + customClassName;
    }
}
