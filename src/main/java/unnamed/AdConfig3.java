package unnamed;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Placement config holding ad groups keyed by group key, in the order they were added.
 */
@SuppressWarnings("unused")
public class AdConfig3 {
    private Map<String, AdGroup> adGroups;
    private int visibility;
    private int priority;
    private String placementName;
    private String placementKey;

    public boolean isEnabled() {
        // Only a visibility of exactly 1 hides the placement, and the default 0 leaves it enabled.
        return visibility != 1;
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
        adGroups.put(groupKey, adGroup);
    }


    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPlacementName() {
        return placementName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setPlacementKey(String placementKey) {
        this.placementKey = placementKey;
    }

    public Map<String, AdGroup> getAdGroupMap() {
        return adGroups;
    }
}
