/*
 * Thin public front over unnamed.NativeAdLoader. The Builder collects placement id, unit id and
 * config and builds the inner loader, and the front passes listener setup, load and loading state
 * straight through to it.
 */
package org.galvalor.stark.openapi;

import android.content.Context;

/**
 * Public front for unnamed.NativeAdLoader; the Context is not kept.
 */
public class NativeAdLoader {

  private unnamed.NativeAdLoader loader;


  NativeAdLoader(Context context, unnamed.NativeAdLoader loader) {
    this.loader = loader;
  }

  public void setAdListener(NativeAdListener listener) {
    loader.setAdListener(listener);
  }

  public void load() {
    loader.load();
  }

  public boolean isLoading() {
    return loader.isLoading();
  }

  public static class Builder {

    private Context context;
    private String placementId;
    private String unitId;
    public NativeAdConfig config;

    public Builder(Context context,
                   String placementId,
                   String unitId) {
      this.context = context;
      this.placementId = placementId;
      this.unitId = unitId;
      // The default config leaves everything except autoPlay at false, zero or null.
      this.config = new NativeAdConfig.Builder()
              .build();
    }

    public Builder setAdConfig(NativeAdConfig config) {
      this.config = config;
      return this;
    }

    public NativeAdLoader build() {
      // Each build makes a new inner loader, so separate fronts never share state.
      return new NativeAdLoader(context, new unnamed.NativeAdLoader(context, placementId, unitId, config));
    }
  }
}
