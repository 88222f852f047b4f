/*
 * Builds a response event, stamping responseTime on the request parameters and reporting take as
 * the time since load start. bindAd draws on a loaded ad, with placement and source fallbacks and
 * the ad id used as both ad id and offer resource id. bindEntry uses a bare entry and a caller
 * key. Reporting adds advertiser and package from any cached analysis without removing it.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

public class ResponseEvent extends BaseEvent {

    public ResponseEvent() {
        super(67246453);
    }

    public ResponseEvent(String adId) {
        super(adId, 67246453);
    }

    public ResponseEvent bindAd(BaseNativeAd nativeAd) {
        if (nativeAd != null) {
            // The time must be set before take is read, as take is derived from the stamps.
            nativeAd.requestParams.responseTime = SystemClock.elapsedRealtime();

            String sessionId = nativeAd.requestParams.sessionId;
            String adposId = nativeAd.requestParams.placementId;
            String mediationId = nativeAd.requestParams.strategyId;
            String placementId = nativeAd.requestParams.sourcePlacementId;
            // This variable holds sourceKey; the entry's sourceTag is the fallback below.
            String sourceId = nativeAd.requestParams.sourceKey;
            long timeout = nativeAd.requestParams.timeout;
            int requestNum = nativeAd.requestParams.echelonLevel;
            // Example: loadStartTime 1200 and responseTime 1500 give take_l 300.
            long take = nativeAd.requestParams.responseTime - nativeAd.requestParams.loadStartTime;

            String priority = String.valueOf(nativeAd.requestParams.priority);
            long weight = nativeAd.requestParams.weight;

            String bucketId = nativeAd.requestParams.bucketId;
            if (!TextUtils.isEmpty(bucketId)) {
                params.putString("bucket_id_s", bucketId);
            }

            params.putString("adpos_id_s", adposId);
            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);
            params.putString("session_id_s", sessionId);

            // With a source placement, both it and the strategy id are sent; without one, the
            // strategy id is sent as placement and mediation_id_s is absent.
            if (!TextUtils.isEmpty(placementId)) {
                params.putString("placement_id_s", placementId);
                params.putString("mediation_id_s", mediationId);
            } else {
                params.putString("placement_id_s", mediationId);
            }
            // Falls back to the entry's sourceTag when sourceKey is empty; if both are empty the key is
            // left out.
            if (!TextUtils.isEmpty(sourceId)) {
                params.putString("source_id_s", sourceId);
            } else if (!TextUtils.isEmpty(nativeAd.requestParams.sourceTag)) {
                params.putString("source_id_s", nativeAd.requestParams.sourceTag);
            }
            // Reports the entry's echelon level rather than a fixed 1.
            params.putInt("source_request_num_l", requestNum);
            params.putLong("source_timeout_l", timeout);
            if (!TextUtils.isEmpty(nativeAd.adId)) {
                params.putString("ad_id_s", nativeAd.adId);
            }
            params.putLong("take_l", take);
            // offer_resource_id_s repeats ad_id_s; both are skipped for an empty ad id.
            String offerResourceId = nativeAd.adId;
            if (!TextUtils.isEmpty(offerResourceId)) {
                params.putString("offer_resource_id_s", offerResourceId);
            }
            params.putLong("stark_version_l", org.galvalor.stark.openapi.StarkSdk.getSdkVersion());
        }
        return this;
    }

    public ResponseEvent bindEntry(AdRequestParams requestParams, String key) {
        if (requestParams != null) {
            // Stamped before take is read, as in bindAd.
            requestParams.responseTime = SystemClock.elapsedRealtime();

            String sessionId = requestParams.sessionId;
            String placementId = requestParams.sourcePlacementId;
            String sourceId = requestParams.sourceTag;
            long timeout = requestParams.timeout;
            int requestNum = requestParams.echelonLevel;
            long take = requestParams.responseTime - requestParams.loadStartTime;

            String priority = String.valueOf(requestParams.priority);
            long weight = requestParams.weight;

            String bucketId = requestParams.bucketId;
            if (!TextUtils.isEmpty(bucketId)) {
                params.putString("bucket_id_s", bucketId);
            }

            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);
            params.putString("session_id_s", sessionId);
            // Put as it is, even when null, with no fallback to sourceKey.
            params.putString("placement_id_s", placementId);
            params.putString("source_id_s", sourceId);
            params.putInt("source_request_num_l", requestNum);
            params.putLong("source_timeout_l", timeout);
            // ad_id_s comes from the caller's key rather than from an ad.
            if (!TextUtils.isEmpty(key)) {
                params.putString("ad_id_s", key);
            }
            params.putLong("take_l", take);
        }
        return this;
    }

    public ResponseEvent bindStyle(
            org.galvalor.stark.openapi.AdType adType) {
        // Throws if adType is null.
        params.putString("style_s",
                adType.typeName);
        return this;
    }

    @Override
    protected void onBeforeReport() {
        AnalyzeReporter.report(eventName, params, 15);
    }
}
