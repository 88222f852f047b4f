// Stand-in for the Branch SDK's Branch (io.branch.referral): instead of sending sessions and events to Branch's
// servers it keeps them, so a test can read what was sent: getSessions() gives one JSON request per session
// started (the branch key from the manifest meta-data io.branch.sdk.BranchKey, the opening link, the request
// metadata, the android id unless its fetch is disabled), getEvents() the events logged. While tracking is
// disabled (PrefHelper flag bnc_tracking_state) nothing is kept and a session fails. The init listener is called
// on the main looper.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {
    private static final String TRACKING_STATE = "bnc_tracking_state";

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    private static Branch instance;
    private static boolean loggingEnabled = true;
    private static boolean deviceIdFetchDisabled;

    private final Context context;
    private final String branchKey;
    private final Map<String, String> requestMetadata = new HashMap<>();
    private final List<JSONObject> sessions = new ArrayList<>();
    private final List<BranchEvent> events = new ArrayList<>();

    private Branch(Context context) {
        this.context = context;
        String key = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            key = info.metaData != null ? info.metaData.getString("io.branch.sdk.BranchKey") : null;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        branchKey = key;
    }

    public static synchronized Branch getAutoInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Branch(app);
        }
        return instance;
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    public static void disableLogging() {
        loggingEnabled = false;
    }

    /** The stand-in has no Play Store referrer to wait for. */
    public static void setPlayStoreReferrerCheckTimeout(long timeoutMillis) {
    }

    public static void disableDeviceIDFetch(boolean disabled) {
        deviceIdFetchDisabled = disabled;
    }

    public void disableTracking(boolean disabled) {
        PrefHelper.getInstance(context).setBool(TRACKING_STATE, disabled);
    }

    public boolean isTrackingDisabled() {
        return PrefHelper.getInstance(context).getBool(TRACKING_STATE);
    }

    public synchronized void setRequestMetadata(String key, String value) {
        requestMetadata.put(key, value);
    }

    public void initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        startSession(listener, data);
    }

    public void initSessionForced(BranchReferralInitListener listener) {
        startSession(listener, null);
    }

    private void startSession(final BranchReferralInitListener listener, Uri link) {
        final JSONObject params = new JSONObject();
        BranchError error = null;
        if (branchKey == null || branchKey.isEmpty()) {
            error = new BranchError("No branch key in the manifest");
        } else if (isTrackingDisabled()) {
            error = new BranchError("Tracking is disabled");
        } else {
            try {
                JSONObject request = new JSONObject();
                request.put("branch_key", branchKey);
                synchronized (this) {
                    request.put("metadata", new JSONObject(requestMetadata));
                }
                if (!deviceIdFetchDisabled) {
                    request.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                }
                if (link != null) {
                    request.put("link", link.toString());
                    // The listener receives only the opening link as its referring params, unlike
                    // the Branch SDK, whose server-built params also carry keys such as
                    // +clicked_branch_link.
                    params.put("link", link.toString());
                }
                synchronized (this) {
                    sessions.add(request);
                }
                log("session " + request);
            } catch (JSONException e) {
                error = new BranchError(e.getMessage());
            }
        }
        if (listener != null) {
            final BranchError result = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitFinished(params, result);
                }
            });
        }
    }

    /** Keeps an event logged by BranchEvent.logEvent; returns false when tracking is disabled. */
    public boolean keepEvent(BranchEvent event) {
        if (isTrackingDisabled()) {
            return false;
        }
        synchronized (this) {
            events.add(event);
        }
        log("event " + event.getEventName() + " " + event.getCustomData());
        return true;
    }

    public synchronized List<JSONObject> getSessions() {
        return new ArrayList<>(sessions);
    }

    public synchronized List<BranchEvent> getEvents() {
        return new ArrayList<>(events);
    }

    private static void log(String message) {
        if (loggingEnabled) {
            Log.i("BranchSDK", message);
        }
    }
}
