package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

/**
 * Response event sent when a source answers; bindAd stamps the response time on the entry.
 */
public class ResponseEvent extends BaseEvent {

    public ResponseEvent() {
        super(67246453);
    }

    public ResponseEvent(String adId) {
        super(adId, 67246453);
    }

    public ResponseEvent bindAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            // The time must be set before b() is read, as take is derived from the stamps.
            nativeAd.entry.A = SystemClock.elapsedRealtime();

            String sessionId = nativeAd.entry.e;
            String adposId = nativeAd.entry.a;
            String mediationId = nativeAd.getMediationId();
            String placementId = nativeAd.getPlacementId();
            String sourceId = nativeAd.getSourceId();
            long timeout = nativeAd.entry.k;
            int requestNum = nativeAd.entry.t;
            long take = nativeAd.entry.b();

            String priority = String.valueOf(nativeAd.entry.f);
            long weight = nativeAd.entry.g;

            String bidId = nativeAd.entry.E;
            if (!TextUtils.isEmpty(bidId)) {
                params.putString("bucket_id_s", bidId);
            }

            params.putString("adpos_id_s", adposId);
            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);
            params.putString("session_id_s", sessionId);

            // Without a placement id the mediation id is reported under placement_id_s and no
            // mediation_id_s is written.
            if (!TextUtils.isEmpty(placementId)) {
                params.putString("placement_id_s", placementId);
                params.putString("mediation_id_s", mediationId);
            } else {
                params.putString("placement_id_s", mediationId);
            }
            // Falls back to the entry's p when getSourceId is empty; if both are empty the key is
            // left out.
            if (!TextUtils.isEmpty(sourceId)) {
                params.putString("source_id_s", sourceId);
            } else if (!TextUtils.isEmpty(nativeAd.entry.p)) {
                params.putString("source_id_s", nativeAd.entry.p);
            }
            // Reports the entry's request count rather than a fixed 1.
            params.putInt("source_request_num_l", requestNum);
            params.putLong("source_timeout_l", timeout);
            if (!TextUtils.isEmpty(nativeAd.adId)) {
                params.putString("ad_id_s", nativeAd.adId);
            }
            params.putLong("take_l", take);
            // Offer resource is written whenever present; the hidden check from ImpressionEvent is
            // not applied here.
            String offerResourceId = nativeAd.getOfferResourceId();
            if (!TextUtils.isEmpty(offerResourceId)) {
                params.putString("offer_resource_id_s", offerResourceId);
            }
            params.putLong("stark_version_l", org.galvalor.stark.openapi.u.c());
        }
        return this;
    }

    /**
     * Entry-only variant: no adpos id, mediation id, offer resource or version, and key is the ad
     * id when not empty.
     */
    public ResponseEvent bindEntry(org.galvalor.stark.core.e nativeAd, String key) {
        if (nativeAd != null) {
            nativeAd.A = SystemClock.elapsedRealtime();

            String sessionId = nativeAd.e;
            String placementId = nativeAd.f();
            String sourceId = nativeAd.p;
            long timeout = nativeAd.k;
            int requestNum = nativeAd.t;
            long take = nativeAd.b();

            String priority = String.valueOf(nativeAd.f);
            long weight = nativeAd.g;

            String bidId = nativeAd.E;
            if (!TextUtils.isEmpty(bidId)) {
                params.putString("bucket_id_s", bidId);
            }

            params.putString("priority_s", priority);
            params.putLong("weight_l", weight);
            params.putString("session_id_s", sessionId);
            params.putString("placement_id_s", placementId);
            params.putString("source_id_s", sourceId);
            params.putInt("source_request_num_l", requestNum);
            params.putLong("source_timeout_l", timeout);
            if (!TextUtils.isEmpty(key)) {
                params.putString("ad_id_s", key);
            }
            params.putLong("take_l", take);
        }
        return this;
    }

    public ResponseEvent bindStyle(
            org.galvalor.stark.openapi.o strategy) {
        params.putString("style_s",
                String.valueOf(strategy.i));
        return this;
    }

    @Override
    protected void onBeforeReport() {
        // Code 15 reads the cached analysis without removing it.
        AnalyzeReporter.report(eventName, params, 15);
    }
}
