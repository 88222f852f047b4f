/*
 * Settings for native ads behind the AdConfig getters plus native-only flags. Getters read from
 * the Builder kept by reference. Only sourceTag has a setter, so every other value keeps its
 * builder default: enabled, nativeBanner, cached, interactive and clickable false, autoPlay true,
 * timeout and interval 0, style null and displayMode UN_KNOW.
 */
package org.galvalor.stark.openapi;

import org.galvalor.stark.core.AdConfig;

public class NativeAdConfig implements AdConfig {

  /**
   * Shared with the builder, so calling setSourceTag on it after build changes this config's
   * source tag too.
   */
  private Builder settings;

  /**
   * Package-private; outside code builds through Builder.
   */
  NativeAdConfig(Builder settings) {
    this.settings = settings;
  }

  public boolean isAdsEnabled() {
    return settings.enabled;
  }

  public boolean isNativeBanner() {
    return settings.nativeBanner;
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
  public String getSampleTag() {
    return settings.sampleTag;
  }

  public DisplayMode getDisplayMode() {
    return settings.displayMode;
  }

  public boolean isInteractive() {
    return settings.interactive;
  }

  public boolean isClickable() {
    return settings.clickable;
  }

  public NativeStyle getStyle() {
    return settings.style;
  }

  @Override
  public String getSourceTag() {
    return settings.sourceTag;
  }

  public static enum NativeStyle {
    NATIVE_CARD, NATIVE_BANNER
  }

  public static enum DisplayMode {
    ACTIVITY_LIST,
    ACTIVITY_CARD,
    WINDOW_FOR_LIST,
    WINDOW_FOR_CARD,
    UN_KNOW
  }

  public static final class Builder {

    private boolean enabled = false;
    private boolean nativeBanner = false;
    private boolean cached;
    private boolean interactive;
    private boolean clickable;
    private boolean autoPlay = true;
    private String sourceTag;
    private String sampleTag;
    private long timeoutMillis;
    private long intervalMillis;
    private NativeStyle style;
    private DisplayMode displayMode = DisplayMode.UN_KNOW;

    public Builder setSourceTag(String sourceTag) {
      this.sourceTag = sourceTag;
      return this;
    }

    /**
     * Each call returns a new config backed by this same builder.
     */
    public NativeAdConfig build() {
      return new NativeAdConfig(this);
    }
  }
}
