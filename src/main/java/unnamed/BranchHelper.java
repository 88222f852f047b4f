/*
 * Sets up the Branch SDK once per app version and starts Branch sessions. init(Context, boolean)
 * moves initState from 0 to 2, or parks it at 1 when the app version differs from the one stored
 * at the last init and the caller allows deferring. startSession does nothing until the state is
 * 2. Each Branch instance is configured by getBranch, which applies consent to tracking and can
 * attach client and device IDs as request metadata. A screen-on receiver retries session start up
 * to a persisted limit, and InstallReferralListener logs a one-time custom_install event after a
 * successful session.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.PrefHelper;
import io.branch.referral.util.BranchEvent;

import java.lang.ref.WeakReference;

import org.galvalor.stark.openapi.ConsentProvider;
import org.json.JSONObject;

public class BranchHelper {

    /**
     * Reads and writes come from several threads, so the field is volatile; init checks and updates
     * it under the class lock, startSession only reads it.
     */
    private static volatile int initState = 0;     // 0 未初始化,  1 版本变化, 延迟初始化, 2 已初始化

    // 是否在Branch请求中附带mixpanel ID
    private static boolean mixpanelEnabled = true;

    /**
     * Gates whether getBranch applies the consent setting to Branch tracking.
     */
    private static boolean trackingAllowed = true;

    static boolean isTrackingAllowed() {
        return trackingAllowed;
    }

    /**
     * Once initState is 2, later calls do nothing. Example: the stored version is 40 and the app
     * is now at 41. A call with skipIfPending true sets state 1 and returns, and a later call with
     * false initializes and stores 41.
     */
    public static synchronized void init(Context context, boolean skipIfPending) {
        final Context appCtx = context.getApplicationContext();
        if (2 != initState) {
            long appVersionCode = PackageUtils.getVersionCode(appCtx);
            long oldInitVersionCode = PrefHelper.getInstance(appCtx).getLong("sp_k_bnc_f_init_vc");
            // With no stored version, the current one is stored, so a fresh install is not seen as
            // a version change.
            if (0 >= oldInitVersionCode) {
                PrefHelper.getInstance(appCtx).setLong("sp_k_bnc_f_init_vc", appVersionCode);
                oldInitVersionCode = PrefHelper.getInstance(appCtx).getLong("sp_k_bnc_f_init_vc");
            }
            if (skipIfPending) {
                if (1 == initState) {
                    return;
                }

                if (appVersionCode != oldInitVersionCode) {
                    initState = 1;
                    return;
                }
            }
            initState = 2;

            Log.i("brch", "sdk it e.");

            Branch branch = getBranch(appCtx, true);

            // Storing the version here lets the next launch of the same version initialize without
            // deferring.
            PrefHelper.getInstance(appCtx).setLong("sp_k_bnc_f_init_vc", appVersionCode);

            // The receiver is registered only while fewer than 5 screen-on retries are recorded.
            if (branch != null &&
                    (PrefHelper.getInstance(appCtx).getInteger("sp_k_bnc_osn_count", 0) < 5)) {
                registerScreenOnReceiver(appCtx);
            }
        }
    }

    /**
     * With first true, this creates the auto instance and turns off SDK logging; otherwise it
     * fetches the existing instance, which may be null.
     */
    private static Branch getBranch(final Context context, boolean first) {
        if (first) {
            Branch.disableLogging();
        }
        Branch.setPlayStoreReferrerCheckTimeout(2000L);
        Branch.disableDeviceIDFetch(true);

        // The stored tracking flag is forced to false while the auto instance is created, then
        // restored to its earlier value once an instance exists.
        final boolean oldTrackingDisabled = PrefHelper.getInstance(context).getBool("bnc_tracking_state");
        if (first) {
            PrefHelper.getInstance(context).setBool("bnc_tracking_state", false);
        }

        Branch newInstance = null;
        if (first) {
            newInstance = Branch.getAutoInstance(context);
        } else {
            newInstance = Branch.getInstance();
        }

        final Branch branch = newInstance;
        if (null != branch) {
            PrefHelper.getInstance(context).setBool("bnc_tracking_state", oldTrackingDisabled);

            if (isTrackingAllowed()) {
                // Tracking is disabled when consent is not enabled.
                branch.disableTracking(!ConsentProvider.isConsentEnabled());
            }

            // 使用mixpanel的distinct id与设备id作为请求元数据
            if (mixpanelEnabled) {
                String mixpanelID = CloudConfig.getNewClientId();
                // Null IDs become empty strings, so a missing client ID with device ID "abc" gives
                // "|abc".
                mixpanelID = (null == mixpanelID) ? "" : mixpanelID;
                String deviceID = DeviceIdUtils.getDeviceId(context);
                deviceID = (null == deviceID) ? "" : deviceID;
                branch.setRequestMetadata("$mixpanel_distinct_id", mixpanelID + "|" + deviceID);
            }

        }

        return branch;
    }

    /**
     * Only starts a session, and only once the two-argument init has reached state 2.
     */
    public static void init(Context context) {
        startSession(context, true, null);
    }

    /**
     * The app's first started activity starts the session with its link.
     */
    public static void onActivityStarted(Activity activity) {
        startSession(activity, true, null);
    }

    public static void startSession(Context context, boolean skipIfPending, Branch.BranchReferralInitListener initListener) {
        if (skipIfPending) {
            if (1 == initState) {
                return;
            }
        }
        // Any state other than 2 returns here, so in state 1 the session is never started,
        // whatever skipIfPending is.
        if (2 != initState) {
            return;
        }
        if (null == initListener) {
            initListener = new InstallReferralListener(context);
        }

        Log.i("brch", "sdk ission.");

        final Branch branch = getBranch(context, false);
        if (null != branch) {
            // Activities pass their intent data so the session can read the opening link; other
            // contexts force a new session.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                branch.initSession(initListener, activity.getIntent().getData(), activity);
            } else {
                branch.initSessionForced(initListener);
            }

            // Once Branch reports tracking enabled, later getBranch calls stop attaching the
            // metadata.
            if (!branch.isTrackingDisabled()) {
                // 追踪已开启后不再附带mixpanel ID
                mixpanelEnabled = false;
            }
        }
    }

    /**
     * Failures while logging are swallowed.
     */
    private static void logEvent(Context ctx, String name) {
        try {
            BranchEvent branchEvent = new BranchEvent(name);
            branchEvent.logEvent(ctx);
        } catch (Exception e) {
            // ignore
        }
    }


    /**
     * Retries session start on screen-on events, at most once per 5 minutes and only with a
     * network connection. The retry count lives in Branch preferences, so it carries across
     * launches.
     */
    private static class ScreenOnReceiver extends BroadcastReceiver {
        private long lastReceived = 0L;
        private int receiveCount = 0;

        public ScreenOnReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return ;
            }
            final String action = intent.getAction();
            if (null == action || action.equals("")) {
                return ;
            }
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                long currentTime = System.currentTimeMillis();
                // Example: with events at t and t+2 min, the second is ignored, while one at t+6
                // min is handled. A negative gap, from a clock set back, is also handled.
                if (currentTime - lastReceived >= 0 && currentTime - lastReceived < 5 * 60 * 1000) {
                    return ;
                }
                // Updated even when no network is available, so the next try waits another 5
                // minutes.
                lastReceived = System.currentTimeMillis();

                if (NetworkUtils.isNetworkAvailable(context)) {
                    receiveCount = PrefHelper.getInstance(context).getInteger("sp_k_bnc_osn_count", 0);
                    // At 5 or more, the receiver unregisters itself instead of retrying.
                    if (receiveCount >= 5) {
                        context.getApplicationContext().unregisterReceiver(this);
                    } else {
                        BranchHelper.init(context);
                        receiveCount = receiveCount + 1;
                        PrefHelper.getInstance(context).setInteger("sp_k_bnc_osn_count", receiveCount);
                    }
                }
            }
        }
    }

    private static void registerScreenOnReceiver(Context context) {
        if (null != context) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            ScreenOnReceiver receiver = new ScreenOnReceiver();
            // Registered on the application context, matching the unregister call in onReceive.
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Keeps the context both weakly and strongly, and uses the strong copy when the weak reference
     * yields null.
     */
    public static class InstallReferralListener implements Branch.BranchReferralInitListener {
        private WeakReference<Context> contextRef = null;
        private Context fallbackContext = null;

        public InstallReferralListener(Context ctx) {
            contextRef = new WeakReference<Context>(ctx);
            fallbackContext = ctx;
        }

        @Override
        public void onInitFinished(JSONObject referringParams, BranchError error) {
            // A session that ends with an error logs nothing.
            if (null != error)
                return ;

            Context ctx = contextRef.get();
            if (null == ctx) {
                ctx = fallbackContext;
            }

            reportCustomInstall(referringParams, ctx);
        }

        /**
         * Two stored flags guard the event. It is logged only if the PrefHelper counter is 0 and
         * the shared-preference flag is still true, and both are then flipped so it is not logged
         * again.
         */
        private void reportCustomInstall(JSONObject referringParams, Context ctx) {
            int initCount = PrefHelper.getInstance(ctx).getInteger("sp_k_call_f_ic", 0);
            if (initCount > 0)
                return;

            SharedPreferences sp = ctx.getSharedPreferences("branch_referral_shared_pref", Context.MODE_PRIVATE);
            boolean needReport = sp.getBoolean("sp_k_bnc_custom_install_ic", true);
            if (needReport) {
                logEvent(fallbackContext, "custom_install");

                PrefHelper.getInstance(ctx).setInteger("sp_k_call_f_ic", 1);

                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("sp_k_bnc_custom_install_ic", false);
                editor.apply();
            }
        }
    }

}
