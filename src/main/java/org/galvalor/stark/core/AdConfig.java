package org.galvalor.stark.core;

/**
 * Options of one public ad loader. sourceTag is the local fallback strategy "tag:placementId,...",
 * sampleTag the adapter class names to leave out of this load; timeout and interval are the load
 * and expire times (0: the default).
 */
public interface AdConfig {
    boolean isCached();

    boolean isAutoPlay();

    /**
     * 0 means the default timeout, in milliseconds like the interval.
     */
    long getTimeout();

    long getInterval();

    /**
     * Comma-separated "tag:placementId" pairs; each tag is looked up in AdapterRegistry by its
     * parse tag.
     */
    String getSourceTag();

    String getSampleTag();
}
