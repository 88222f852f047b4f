package unnamed;

import org.galvalor.stark.openapi.NativeAdConfig;

public class NativeRequestParams extends AdRequestParams {
    public NativeAdConfig.DisplayMode adChoice;
    public boolean allowRequest;
    public boolean isCached;
    public NativeAdConfig.NativeStyle layoutType;

    public String getAdPositionId() {
        return placementId;
    }
}
