/*
 * Builds an error event from a loaded ad's request parameters and an error code. bindError copies
 * placement, source, timing and result fields into params, and bindTake adds a duration measured
 * by the caller. Before reporting, the cached ad analysis for the request id adds advertiser and
 * package.
 */
package unnamed;

import android.text.TextUtils;

import org.galvalor.stark.core.AdErrorCode;

public class ErrorEvent extends BaseEvent {

    public ErrorEvent() {
        super(67246197);
    }

    public ErrorEvent(String requestId) {
        super(requestId, 67246197);
    }

    public ErrorEvent bindError(BaseNativeAd nativeAd, AdErrorCode code) {
        if (nativeAd != null) {
            String sessionId = nativeAd.requestParams.sessionId;
            String adposId = nativeAd.requestParams.placementId;
            String mediationId = nativeAd.requestParams.strategyId;
            long timeout = nativeAd.requestParams.timeout;
            String resultCode = code.code;
            String placementId = nativeAd.requestParams.sourcePlacementId;
            String sourceKey = nativeAd.requestParams.sourceKey;
            String sourceId = nativeAd.sourceTag;
            String adId = nativeAd.adId;

            String priority = String.valueOf(nativeAd.requestParams.priority);
            long weight = nativeAd.requestParams.weight;

            params.putString("adpos_id_s", adposId);
            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);

            params.putString("session_id_s", sessionId);

            // Example: sourcePlacementId "p1" with strategyId "s1" gives placement_id_s=p1 and
            // mediation_id_s=s1. An empty sourcePlacementId gives placement_id_s=s1 and no
            // mediation_id_s.
            if (!TextUtils.isEmpty(placementId)) {
                params.putString("placement_id_s", placementId);
                params.putString("mediation_id_s", mediationId);
            } else {
                params.putString("placement_id_s", mediationId);
            }
            // sourceKey wins over the ad's sourceTag; if both are empty, source_id_s is left out.
            if (!TextUtils.isEmpty(sourceKey)) {
                params.putString("source_id_s", sourceKey);
            } else if (!TextUtils.isEmpty(sourceId)) {
                params.putString("source_id_s", sourceId);
            }
            // Always 1 here, not the entry's echelon level.
            params.putInt("source_request_num_l", 1);
            params.putLong("source_timeout_l", timeout);
            if (!TextUtils.isEmpty(adId)) {
                params.putString("ad_id_s", adId);
            }
            params.putString("result_code_s", resultCode);

            // Throws if the request's adType is null; style is taken from the request here rather
            // than passed in.
            params.putString("style_s", nativeAd.requestParams.adType.typeName);
            params.putLong("stark_version_l", org.galvalor.stark.openapi.StarkSdk.getSdkVersion());
        }
        return this;
    }

    /**
     * Unlike the other events, take is not computed from time stamps but supplied by the caller.
     */
    public ErrorEvent bindTake(long take) {
        params.putLong("take_l", take);
        return this;
    }

    @Override
    protected void onBeforeReport() {
        // Code 15 reads the cached analysis without removing it.
        AnalyzeReporter.report(eventName, params, 15);
    }
}
