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

    public OfferEvent bindEntry(AdRequestParams nativeAd, String id) {
        if (nativeAd != null) {
            // Stamp before reading take so the duration includes this moment.
            nativeAd.offerTime = SystemClock.elapsedRealtime();
            String sessionId = nativeAd.description;
            String placementId = nativeAd.sourcePlacementId;
            String sourceId = nativeAd.sourceTag;
            long timeout = nativeAd.timeout;
            long take = nativeAd.offerTime - nativeAd.loadStartTime;
            int requestNum = nativeAd.requestCount;

            String priority = String.valueOf(nativeAd.priority);
            long weight = nativeAd.weight;

            String bidId = nativeAd.bucketId;
            if (!TextUtils.isEmpty(bidId)) {
                params.putString("bucket_id_s", bidId);
            }

            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);
            params.putString("session_id_s", sessionId);
            params.putString("placement_id_s", placementId);
            params.putString("source_id_s", sourceId);
            // Reports the entry's own request count.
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
            org.galvalor.stark.openapi.AdType strategy) {
        params.putString("style_s",
                strategy.typeName);
        return this;
    }

    @Override
    protected void onBeforeReport() {
        // Code 15 keeps the cached analysis for later events.
        AnalyzeReporter.report(eventName, params, 15);
    }
}
