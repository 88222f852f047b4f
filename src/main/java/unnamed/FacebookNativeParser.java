package unnamed;

import android.os.Bundle;

import com.facebook.ads.NativeAd;

/**
 * AnalyzeParser for Audience Network native ads (key "FacebookNative"): the advertiser and headline.
 */
public class FacebookNativeParser extends AnalyzeParser {
    @Override
    public AnalyzeData parse(Bundle bundle, Object nativeAd) {
        if (!(nativeAd instanceof NativeAd)) {
            // Anything but an Audience Network NativeAd, including null, gives null.
            return null;
        }
        NativeAd ad = (NativeAd) nativeAd;
        AnalyzeData data = new AnalyzeData();
        data.advertiser = ad.getAdvertiserName();
        data.headline = ad.getAdHeadline();
        return data;
    }
}
