/*
 * Builds an impression event, stamping impressionTime on the request parameters and reporting take
 * as the time since load start. bindAd takes everything from a loaded ad, while bindEntry uses a
 * bare entry plus an id. bindOfferResource adds the ad id when the ad allows it. Reporting
 * consumes the cached analysis for the request id (code 25), logs with an immediate flush, and
 * then drops the ad from NativeAdRequestCache.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import org.galvalor.stark.openapi.StarkEventsReporter;

public class ImpressionEvent extends BaseEvent {

    public ImpressionEvent() {
        super(67245685);
    }

    public ImpressionEvent(String adId) {
        super(adId, 67245685);
    }

    public ImpressionEvent bindAd(BaseNativeAd nativeAd) {
        if (nativeAd != null) {
            // Overwrites any earlier impression stamp, so binding twice reports the later take.
            nativeAd.requestParams.impressionTime = SystemClock.elapsedRealtime();

            String sessionId = nativeAd.requestParams.sessionId;
            String adposId = nativeAd.requestParams.placementId;
            String mediationId = nativeAd.requestParams.strategyId;
            String sourceId = nativeAd.sourceTag;
            String sourceKey = nativeAd.requestParams.sourceKey;
            String placementId = nativeAd.requestParams.sourcePlacementId;
            long timeout = nativeAd.requestParams.timeout;
            // Example: a load start of 2000 and an impression at 2600 give take_l 600 ms.
            long take = nativeAd.requestParams.impressionTime - nativeAd.requestParams.loadStartTime;

            String priority = String.valueOf(nativeAd.requestParams.priority);
            long weight = nativeAd.requestParams.weight;

            params.putString("adpos_id_s", adposId);
            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);

            String bucketId = nativeAd.requestParams.bucketId;
            if (!TextUtils.isEmpty(bucketId)) {
                params.putString("bucket_id_s", bucketId);
            }
            params.putString("session_id_s", sessionId);

            // A non-empty source placement is reported alongside the strategy id; otherwise the
            // strategy id stands in as the placement.
            if (!TextUtils.isEmpty(placementId)) {
                params.putString("placement_id_s", placementId);
                params.putString("mediation_id_s", mediationId);
            } else {
                params.putString("placement_id_s", mediationId);
            }
            // The value from sourceKey wins over sourceTag; if both are empty, source_id_s is
            // not written at all.
            if (!TextUtils.isEmpty(sourceKey)) {
                params.putString("source_id_s", sourceKey);
            } else if (!TextUtils.isEmpty(sourceId)) {
                params.putString("source_id_s", sourceId);
            }
            // An impression always reports a request count of 1, whatever the entry's echelon level.
            params.putInt("source_request_num_l", 1);
            params.putLong("source_timeout_l", timeout);

            if (!TextUtils.isEmpty(nativeAd.adId)) {
                params.putString("ad_id_s", nativeAd.adId);
            }
            params.putLong("take_l", take);
            params.putLong("stark_version_l", org.galvalor.stark.openapi.StarkSdk.getSdkVersion());
        }
        return this;
    }

    public ImpressionEvent bindEntry(AdRequestParams requestParams, String key) {
        if (requestParams != null) {
            requestParams.impressionTime = SystemClock.elapsedRealtime();
            String sessionId = requestParams.sessionId;
            String placementId = requestParams.sourcePlacementId;
            String sourceId = requestParams.sourceTag;
            long timeout = requestParams.timeout;
            long take = requestParams.impressionTime - requestParams.loadStartTime;

            String priority = String.valueOf(requestParams.priority);
            long weight = requestParams.weight;

            String bucketId = requestParams.bucketId;
            if (!TextUtils.isEmpty(bucketId)) {
                params.putString("bucket_id_s", bucketId);
            }

            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);
            params.putString("session_id_s", sessionId);
            // Entry fields are put even when null; unlike bindAd, there is no fallback.
            params.putString("placement_id_s", placementId);
            params.putString("source_id_s", sourceId);
            params.putInt("source_request_num_l", 1);
            params.putLong("source_timeout_l", timeout);
            // The caller's key becomes ad_id_s only if it is non-empty.
            if (!TextUtils.isEmpty(key)) {
                params.putString("ad_id_s", key);
            }
            params.putLong("take_l", take);
        }
        return this;
    }

    public ImpressionEvent bindStyle(
            org.galvalor.stark.openapi.AdType adType) {
        // Throws if adType is null, unlike the bind methods above that skip a null argument.
        params.putString("style_s",
                adType.typeName);
        return this;
    }

    public ImpressionEvent bindOfferResource(BaseNativeAd nativeAd) {
        // A hidden offer resource or an empty ad id adds nothing.
        if (nativeAd != null && !nativeAd.isOfferResourceHidden()) {
            String otherResource = nativeAd.adId;
            if (!TextUtils.isEmpty(otherResource)) {
                params.putString("offer_resource_id_s", otherResource);
            }
        }
        return this;
    }

    @Override
    protected void onBeforeReport() {
        // Code 25 removes the cached analysis after copying advertiser and package, so each
        // analysis serves one impression.
        AnalyzeReporter.report(eventName, params, 25);
    }

    @Override
    protected void logEvent(Context context) {
        // Replaces the base logging with logEventThenFlush from StarkEventsReporter.
        StarkEventsReporter.logEventThenFlush(context, eventCode, params);
    }

    @Override
    protected void onAfterReport() {
        // After this, a code-5 report for the same id finds no ad and adds no analysis.
        NativeAdRequestCache.remove(eventName);
    }
}
