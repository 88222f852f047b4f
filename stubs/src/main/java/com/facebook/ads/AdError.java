// Stand-in for the Audience Network SDK's AdError: the error code of a failed load (1001 = no fill).
package com.facebook.ads;

public class AdError {
    /**
     * Package-private here, while the SDK makes NO_FILL_ERROR_CODE public.
     */
    static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;

    AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
