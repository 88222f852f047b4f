/*
 * Builds an offer event from an entry's request parameters; reporting adds advertiser and package
 * from any cached analysis without consuming it.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Offer event; bindEntry stamps the offer time on the entry and reports the take up to it.
 */
public class OfferEvent extends BaseEvent {
    public OfferEvent() {
        super(84040053);
    }

    public OfferEvent(String adId) {
        super(adId, 84040053);
    }

    /**
     * With null requestParams, nothing is written and no time is stamped.
     */
    public OfferEvent bindEntry(AdRequestParams requestParams, String id) {
        if (requestParams != null) {
            // Overwrites any earlier offer stamp; take is computed from it right after.
            requestParams.offerTime = SystemClock.elapsedRealtime();
            String sessionId = requestParams.sessionId;
            String placementId = requestParams.sourcePlacementId;
            String sourceId = requestParams.sourceTag;
            long timeout = requestParams.timeout;
            // Example: a load start of 3000 and an offer at 3450 give take_l 450.
            long take = requestParams.offerTime - requestParams.loadStartTime;
            int requestNum = requestParams.echelonLevel;

            String priority = String.valueOf(requestParams.priority);
            long weight = requestParams.weight;

            String bucketId = requestParams.bucketId;
            if (!TextUtils.isEmpty(bucketId)) {
                params.putString("bucket_id_s", bucketId);
            }

            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);
            params.putString("session_id_s", sessionId);
            // placement_id_s and source_id_s are put even when null; bucket_id_s and ad_id_s only
            // when non-empty.
            params.putString("placement_id_s", placementId);
            params.putString("source_id_s", sourceId);
            // Reports the entry's echelon level.
            params.putInt("source_request_num_l", requestNum);
            params.putLong("source_timeout_l", timeout);
            if (!TextUtils.isEmpty(id)) {
                params.putString("ad_id_s", id);
            }
            params.putLong("take_l", take);
        }
        return this;
    }

    public OfferEvent bindStyle(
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
