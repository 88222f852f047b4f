/*
 * Builds a failure event whose take is the time from markStart to the failure. bindFailAd
 * describes a failed request made under a parent ad, mixing the entry's own fields with the
 * parent's strategy, placement and source key; bindFailEntry uses the entry alone. Before
 * reporting, it runs AnalyzeReporter with code 5, which parses the ad cached for this id and
 * caches the result for later events.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import org.galvalor.stark.core.AdErrorCode;

public class FailureEvent extends BaseEvent {

    public FailureEvent() {
        super(67246709);
    }

    public FailureEvent(String adId) {
        super(adId, 67246709);
    }

    /**
     * Records the load's start time; requestParams must not be null. Take in the bind methods is derived
     * from this stamp.
     */
    public static void markStart(AdRequestParams requestParams) {
        requestParams.loadStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Session, adpos id, timeout, echelon level, bucket and tag come from requestParams. Strategy,
     * source placement, source key and offer resource id come from parent.requestParams and
     * parent.
     */
    public FailureEvent bindFailAd(BaseNativeAd parent, AdRequestParams requestParams,
            AdErrorCode errorCode, String errorInfo) {
        if (requestParams == null || parent == null) {
            return this;
        }

        // End stamp is set before take is read.
        requestParams.failTime = SystemClock.elapsedRealtime();
        String sessionId = requestParams.sessionId;
        String adposId = requestParams.placementId;
        String mediationId = parent.requestParams.strategyId;
        String placementId = parent.requestParams.sourcePlacementId;
        String sourceId = requestParams.sourceTag;
        String sourceKey = parent.requestParams.sourceKey;
        String resultCode = errorCode.code;
        // Example: loadStartTime 1000 and failTime 1350 give take 350 ms. markStart must run first
        // for this to be a duration.
        long take = requestParams.failTime - requestParams.loadStartTime;
        int requestNum = requestParams.echelonLevel;
        long timeout = requestParams.timeout;

        String priority = String.valueOf(requestParams.priority);
        long weight = requestParams.weight;

        String bucketId = requestParams.bucketId;
        // bucket_id_s is written only when non-empty, so the key may be missing.
        if (!TextUtils.isEmpty(bucketId)) {
            params.putString("bucket_id_s", bucketId);
        }

        params.putString("adpos_id_s", adposId);
        params.putString("priority_s", priority);
        params.putLong("weight_l", weight);
        params.putString("session_id_s", sessionId);

        // Same placement fallback as ErrorEvent: without a source placement, the strategy id goes
        // into placement_id_s and mediation_id_s is omitted.
        if (!TextUtils.isEmpty(placementId)) {
            params.putString("placement_id_s", placementId);
            params.putString("mediation_id_s", mediationId);
        } else {
            params.putString("placement_id_s", mediationId);
        }
        if (!TextUtils.isEmpty(sourceKey)) {
            params.putString("source_id_s", sourceKey);
        } else if (!TextUtils.isEmpty(sourceId)) {
            params.putString("source_id_s", sourceId);
        }
        // Reports the failing entry's echelon level, unlike ErrorEvent's fixed 1.
        params.putInt("source_request_num_l", requestNum);
        params.putLong("source_timeout_l", timeout);

        if (!TextUtils.isEmpty(errorInfo)) {
            params.putString("result_info_s", errorInfo);
        }
        params.putString("result_code_s", resultCode);
        params.putLong("take_l", take);
        String offerResourceId = parent.adId;
        if (!TextUtils.isEmpty(offerResourceId)) {
            params.putString("offer_resource_id_s", offerResourceId);
        }
        params.putLong("stark_version_l", org.galvalor.stark.openapi.StarkSdk.getSdkVersion());
        return this;
    }

    public FailureEvent bindFailEntry(AdRequestParams requestParams,
            AdErrorCode errorCode, String errorInfo) {
        // With null requestParams, nothing is written and no fail time is stamped.
        if (requestParams == null) {
            return this;
        } else {
            requestParams.failTime = SystemClock.elapsedRealtime();
        }

        String sessionId = requestParams.sessionId;
        String placementId = requestParams.sourcePlacementId;
        String sourceId = requestParams.sourceTag;
        String resultCode = errorCode.code;

        long timeout = requestParams.timeout;
        int requestNum = requestParams.echelonLevel;
        long take = requestParams.failTime - requestParams.loadStartTime;

        String priority = String.valueOf(requestParams.priority);
        long weight = requestParams.weight;

        String bucketId = requestParams.bucketId;
        if (!TextUtils.isEmpty(bucketId)) {
            params.putString("bucket_id_s", bucketId);
        }

        params.putString("priority_s", priority);
        params.putLong("weight_l", weight);
        params.putString("session_id_s", sessionId);
        // Written even when null or empty, unlike bindFailAd, which falls back to the strategy id;
        // no adpos_id_s is written here.
        params.putString("placement_id_s", placementId);
        params.putString("source_id_s", sourceId);
        params.putInt("source_request_num_l", requestNum);
        params.putLong("source_timeout_l", timeout);
        if (!TextUtils.isEmpty(errorInfo)) {
            params.putString("result_info_s", errorInfo);
        }
        params.putString("result_code_s", resultCode);
        params.putLong("take_l", take);
        return this;
    }

    public FailureEvent bindFillCount(int fillCount) {
        params.putInt("fill_count_l", fillCount);
        return this;
    }

    public FailureEvent bindStyle(
            org.galvalor.stark.openapi.AdType adType) {
        params.putString("style_s",
                adType.typeName);
        return this;
    }

    @Override
    protected void onBeforeReport() {
        // Code 5 triggers a fresh parse and puts advertiser, package, prices and type into params.
        AnalyzeReporter.report(eventName, params, 5);
    }
}
