package unnamed;

import java.util.List;

import org.galvalor.stark.openapi.NativeAdConfig;

/**
 * The fields are public and mutable. Callers fill them before a request, and nothing checks them
 * here.
 */
public class NativeRequestParams extends AdRequestParams {
    public NativeAdConfig.DisplayMode adChoice;
    public boolean allowRequest;
    public boolean isCached;
    public NativeAdConfig.NativeStyle layoutType;
    /** Athena: how many offers to ask for (0: the server's choice), whether ahead of a show. */
    public int adCount;
    public boolean preload;
    /** Athena: the shown offer's tracking lists. */
    public List<String> imgPros;
    public List<String> impressionUrls;
    public List<String> clickUrls;
}
