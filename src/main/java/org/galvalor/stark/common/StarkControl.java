package org.galvalor.stark.common;

import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.StarkSdk;

/**
 * Whether a unit may load: asks the host's AdLoaderFilter given to StarkSdk.init.
 */
public class StarkControl {
    public static boolean isStarkEnable(String adSlotId, String sourceKey, AdType adType) {
        // Every check goes to StarkSdk, and no result is cached here.
        return StarkSdk.isAllowLoaderAd(adSlotId, sourceKey, adType);
    }
}
