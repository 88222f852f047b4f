/*
 * Decoded upload response; errorCode defaults to 0 here, so callers check isSuccess as well as the
 * code.
 */
package unnamed;

public class OfferUploadResult {

    public boolean isSuccess = false;
    public String logId;
    public int errorCode;
    public String errorMsg;

    public OfferUploadResult() {
    }

    @Override
    public String toString() {
        return "StarkOfferUploadEntry{" +
                "isSuccess=" + isSuccess +
                ", logId='" + logId + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
