package unnamed;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK for the Facebook native adapter.
 */
public class AdSdkInitializer {
    /**
     * Every call runs AudienceNetworkAds.initialize. Nothing here records whether it already ran.
     */
    public static void init(Context context) {
        AudienceNetworkAds.initialize(context);
    }
}
