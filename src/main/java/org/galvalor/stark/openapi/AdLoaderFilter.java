package org.galvalor.stark.openapi;

public interface AdLoaderFilter  {


  /**
   * @param unitId      ad unit id
   * @param placementId placement id
   * @param config      ad config
   * @return true to continue loading, otherwise loading stops
   */
  public boolean isAllowLoaderAd(String unitId,String placementId, AdType config);
}
