package org.galvalor.stark.core;

import java.util.UUID;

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

    /**
     * Fixed when the object is created, so every new parameter object is a new request, even for
     * the same slot and adapter.
     */
    private final String requestId = UUID.randomUUID().toString();

    public String getRequestId() {
        return requestId;
    }

    /**
     * For example "slot1:AdapterClass". Unlike the request id, it repeats across loads. Null
     * fields print as "null".
     */
    public String getRequestKey() {
        return adSlotId + ":" + customClassName;
    }
}
