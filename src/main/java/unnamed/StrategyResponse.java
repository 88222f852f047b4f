package unnamed;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The strategy server's answer: its result, code, message and log id, and the ad groups keyed by
 * position id, in the order they were added.
 */
@SuppressWarnings("unused")
public class StrategyResponse {
    /**
     * Null until the first group is put, so getAdGroupMap can return null rather than an empty
     * map.
     */
    private Map<String, AdGroup> adGroups;
    private int result;
    private int code;
    private String message;
    private String logId;

    public boolean isFailed() {
        // Only a result of exactly 1 is a success, and the default 0 is a failure.
        return result != 1;
    }

    public void putAdGroup(String groupKey, AdGroup adGroup) {
        // Groups with a null or empty key are dropped without notice.
        if (TextUtils.isEmpty(groupKey)) {
            return;
        }
        if (adGroups == null) {
            // A LinkedHashMap keeps groups in the order they were inserted.
            adGroups = new LinkedHashMap<>();
        }
        // A repeated key replaces the group but keeps its first position.
        adGroups.put(groupKey, adGroup);
    }


    public void setResult(int result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public Map<String, AdGroup> getAdGroupMap() {
        // Returns the live map, not a copy.
        return adGroups;
    }
}
