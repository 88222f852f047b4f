package org.galvalor.stark.core;

/**
 * Options of one public ad loader. sourceTag is the local fallback strategy "tag:placementId,...",
 * sampleTag the adapter class names to leave out of this load.
 */
public interface AdConfig {
    boolean isAutoPlay();

    long getTimeout();

    long getInterval();

    String getSourceTag();

    String getSampleTag();
}
