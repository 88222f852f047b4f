/*
 * Holds settings for full-screen (interstitial and rewarded) ads behind the AdConfig getters. The
 * config keeps a reference to its Builder and reads the builder's fields on every call. So
 * setSourceTag or setSampleTag on the same builder after build() changes configs already built
 * from it.
 */
package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdConfig;

public class FullScreenAdConfig implements AdConfig {

    private Builder settings;

    /**
     * Package-private, so outside code gets instances only through Builder.build.
     */
    FullScreenAdConfig(Builder settings) {
        this.settings = settings;
    }

    @Override
    public boolean isCached() {
        return settings.cached;
    }

    @Override
    public boolean isAutoPlay() {
        return settings.autoPlay;
    }

    @Override
    public long getTimeout() {
        return settings.timeoutMillis;
    }

    @Override
    public long getInterval() {
        return settings.intervalMillis;
    }

    @Override
    public String getSourceTag() {
        return settings.sourceTag;
    }

    @Override
    public String getSampleTag() {
        return settings.sampleTag;
    }

    public static final class Builder {
        private String sourceTag;
        private String sampleTag;
        /**
         * Timeout, interval and cached have no setter here, so they stay 0 and false; autoPlay
         * stays true.
         */
        private long timeoutMillis;
        private long intervalMillis;
        private boolean cached;
        private boolean autoPlay = true;

        public Builder setSourceTag(String sourceTag) {
            this.sourceTag = sourceTag;
            return this;
        }

        public Builder setSampleTag(String sampleTag) {
            this.sampleTag = sampleTag;
            return this;
        }

        /**
         * Each call returns a new config sharing this builder; two configs built from one builder
         * always report the same tags.
         */
        public FullScreenAdConfig build() {
            return new FullScreenAdConfig(this);
        }
    }
}
