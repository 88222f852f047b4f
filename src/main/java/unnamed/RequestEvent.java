/*
 * Builds a request event from an entry's parameters, stamping requestTime and reporting take as
 * the time since load start. Reporting copies advertiser and package from any cached analysis and
 * leaves it in place.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

public class RequestEvent extends BaseEvent {

    public RequestEvent() {
        super(84039541);
    }

    public RequestEvent(String adId) {
        super(adId, 84039541);
    }

    /**
     * Null requestParams leaves params untouched and stamps nothing.
     */
    public RequestEvent bindRequest(AdRequestParams requestParams, String id) {
        if (requestParams != null) {
            requestParams.requestTime = SystemClock.elapsedRealtime();

            String sessionId = requestParams.sessionId;
            String placementId = requestParams.sourcePlacementId;
            String sourceId = requestParams.sourceTag;
            long timeout = requestParams.timeout;
            // Take here is read after the request time is stamped above.
            long take = requestParams.requestTime - requestParams.loadStartTime;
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
            // Written even when null; only the bucket and the id are conditional.
            params.putString("placement_id_s", placementId);
            params.putString("source_id_s", sourceId);
            // Unlike impressions, the entry's echelon level is reported.
            params.putInt("source_request_num_l", requestNum);
            params.putLong("source_timeout_l", timeout);
            if (!TextUtils.isEmpty(id)) {
                params.putString("ad_id_s", id);
            }
            // Example: loadStartTime 5000 and requestTime 5020 give take_l 20.
            params.putLong("take_l", take);
        }
        return this;
    }

    public RequestEvent bindStyle(
            org.galvalor.stark.openapi.AdType adType) {
        // adType must not be null, as its typeName is read directly.
        params.putString("style_s",
                adType.typeName);
        return this;
    }

    @Override
    protected void onBeforeReport() {
        AnalyzeReporter.report(eventName, params, 15);
    }
}
