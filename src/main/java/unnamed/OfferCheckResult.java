/*
 * Plain result of an offer check: the server's log id, error code and message, plus the offer ids
 * it returned.
 */
package unnamed;

import java.util.ArrayList;

public class OfferCheckResult {
    public ArrayList<String> offerResourceIds;
    public String logId;
    public String errorMsg;
    public boolean isSuccess = false;
    /**
     * Starts at -1 so a result that was never decoded cannot count as successful; isSuccessful
     * needs this at 0 and isSuccess true.
     */
    public int errorCode = -1;

    public boolean isSuccessful(){
        return (errorCode == 0) && isSuccess;
    }

    @Override
    public String toString() {
        return "StarkOfferCheckEntry{" +
                "isSuccess=" + isSuccess +
                ", logId='" + logId + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", offerResourceIdsList=" + offerResourceIds +
                '}';
    }


}
