/*
 * Holds per-unit load settings: onLoadConfig fills the flags and createRequest copies them into
 * each source request. sourceType starts at 1, and the rest start at zero, false or null.
 */
package unnamed;

import org.galvalor.stark.openapi.NativeAdConfig;

public class SourceConfig {
  public int sourceType = 1;
  public long loadTime;
  public long expireTime;
  public String info;
  public String unitId;
  public String sessionId;
  public int unitRequestType;
  public boolean isCached;
  public String placementId;

  public int errorRetry;

  public boolean interactive;
  public boolean clickable;
  public NativeAdConfig.DisplayMode adChoice;
  public NativeAdConfig.NativeStyle layoutType;
}
