// Stand-in for the InMobi SDK: the status a failed load reports.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    public enum StatusCode {
        INTERNAL_ERROR, REQUEST_INVALID, SERVER_ERROR, NETWORK_UNREACHABLE, NO_FILL, AD_ACTIVE, REQUEST_TIMED_OUT,
        EARLY_REFRESH_REQUEST, AD_NO_LONGER_AVAILABLE, MISSING_REQUIRED_DEPENDENCIES, REQUEST_PENDING, REPETITIVE_LOAD,
        GDPR_COMPLIANCE_ENFORCED
    }

    private final StatusCode code;

    public InMobiAdRequestStatus(StatusCode code) {
        this.code = code;
    }

    public StatusCode getStatusCode() {
        return code;
    }

    // No fill for a placement id of 0 or below: InMobi's ids are numbers, so this is the "empty id" rule.
    static boolean noFill(long placementId) {
        return placementId <= 0;
    }

    static void post(Runnable r) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
    }
}
