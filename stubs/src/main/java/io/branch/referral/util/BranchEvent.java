// Stand-in for the Branch SDK's BranchEvent (io.branch.referral.util): a named event with custom data, handed
// to the running Branch stand-in, which keeps it (see Branch.getEvents()); dropped when Branch was never started.
package io.branch.referral.util;

import android.content.Context;

import io.branch.referral.Branch;

import java.util.HashMap;
import java.util.Map;

public class BranchEvent {
    private final String eventName;
    private final Map<String, String> customData = new HashMap<>();

    public BranchEvent(String eventName) {
        this.eventName = eventName;
    }

    public BranchEvent addCustomDataProperty(String key, String value) {
        customData.put(key, value);
        return this;
    }

    public boolean logEvent(Context context) {
        Branch branch = Branch.getInstance();
        return branch != null && branch.keepEvent(this);
    }

    public String getEventName() {
        return eventName;
    }

    public Map<String, String> getCustomData() {
        return customData;
    }
}
