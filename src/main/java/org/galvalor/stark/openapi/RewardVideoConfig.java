package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdConfig;

/**
 * Options of a RewardVideoAd: sourceTag is the local fallback strategy, sampleTag the adapter
 * class names to leave out.
 */
public class RewardVideoConfig implements AdConfig {

    private Builder settings;

    RewardVideoConfig(Builder settings) {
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

        public RewardVideoConfig build() {
            return new RewardVideoConfig(this);
        }
    }
}
