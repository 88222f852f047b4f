/*
 * Gives null for any object other than an AthenaOffer, so the caller can tell the source apart.
 * The headline comes from the first creative alone and stays unset when there is none.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

/**
 * AnalyzeParser for Athena offers (key "AthenaNative"): the advertised package and the headline.
 */
public class AthenaParser extends AnalyzeParser {
    @Override
    public AnalyzeData parse(Bundle bundle, Object nativeAd) {
        if (!(nativeAd instanceof AthenaOffer)) {
            return null;
        }
        AthenaOffer offer = (AthenaOffer) nativeAd;
        AnalyzeData data = new AnalyzeData();
        data.pkg = offer.getPackageName();
        List<AthenaCreative> creatives = offer.getCreatives();
        if (!creatives.isEmpty()) {
            data.headline = creatives.get(0).getTitle();
        }
        return data;
    }
}
