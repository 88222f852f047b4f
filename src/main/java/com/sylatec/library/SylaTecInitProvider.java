/*
 * As a ContentProvider registered with the app, its onCreate runs during application start-up, and
 * it uses that hook to start the SDK rather than to serve data. onCreate prepares CloudConfig and
 * calls initSdk, which sets up analytics, sync, activation, Branch, collectors, modules,
 * notifications, Flurry, logging, ads and push in a fixed order. Branch, Flurry and push read
 * their keys from manifest meta-data and are skipped when a key is absent or empty. Static flags
 * set during start-up are read later by the activity lifecycle callbacks, which also track the
 * resumed activity in a static field.
 */
package com.sylatec.library;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lachesis.common.AlexListener;
import com.wasp.sdk.push.PushClient;
import com.wasp.sdk.push.model.PushMessage;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cloud.library.CloudSync;
import org.homeplanet.coreservice.CoreServiceManager;
import org.json.JSONException;
import org.json.JSONObject;
import org.cylato.recommend.cloudv5.GameCenterCloudHelper;
import org.odin.OdinCore;
import org.galvalor.stark.game.openapi.StarkGameAdSDK;

import unnamed.ActivateListener;
import unnamed.ActivationManager;
import unnamed.AnalyticsBootstrap;
import unnamed.AnalyticsConfig;
import unnamed.AnalyticsEventLogger;
import unnamed.AnalyticsLogger;
import unnamed.AnalyticsManager;
import unnamed.AppIdProvider;
import unnamed.BranchHelper;
import unnamed.ByteStringHelper;
import unnamed.CloudConfig;
import unnamed.FlurryLogger;
import unnamed.LachesisHelper;
import unnamed.NotificationConfig;
import unnamed.NotificationConfigurator;
import unnamed.NotificationStyle;
import unnamed.ProcessNameHelper;
import unnamed.PushMessageHandler;
import unnamed.PushMessageHelper;
import unnamed.PushUtils;
import unnamed.ServerUrlConfig;
import unnamed.SessionListener;

/**
 * initialize
 */

public class SylaTecInitProvider extends ContentProvider {

    /**
     * Set true by initFlurry only after a non-empty FLURRY_API_KEY is found; the lifecycle
     * callback checks it before sending the start event to Flurry.
     */
    static boolean flurryInitialized = false;
    /**
     * Set true by initBranch once a non-empty Branch key is read, even in a non-main process where
     * BranchHelper.init is skipped; it gates BranchHelper.onActivityStarted.
     */
    static boolean branchInitialized = false;

    /**
     * Computed from the application's FLAG_DEBUGGABLE bit in initSdk. It turns on the activation
     * toast, app-key logging, verbose Flurry logs, the ".1001" build suffix and the "test" event.
     */
    public static boolean appDebuggable;
    /**
     * The last resumed activity, held statically. It is cleared on pause only when the pausing
     * activity is this same one, so a late pause from an older activity cannot clear a newer one.
     */
    static Activity currentActivity;

    /**
     * Registers fixed file and attribute sync URLs with CloudSync; initSdk calls it after
     * CoreServiceManager.init.
     */
    private static void configureSyncUrls() {
        CloudSync.INSTANCE.setSyncUrlProvider(new org.cloud.library.SyncUrlProvider() {

            @Override
            public String getFileSyncUrl() {
                return "http://analytics-update.example/v6/f/u";
            }

            @Override
            public String getAttributeSyncUrl() {
                return "http://analytics-update.example/v6/c/u";
            }

        });
    }


    /**
     * Initializes AnalyticsManager with AnalyticsCallback and adds a listener that fills each
     * status Bundle. AnalyticsManager.start is called only after that listener is added.
     */
    private static void initCollectors(Application application) {
        AnalyticsManager.init(application, AnalyticsCallback.class);
        AnalyticsManager.addCollectStatusListener(new AnalyticsManager.CollectStatusListener() {
            @Override
            public void onCollectStatus(Bundle extra) {
                // Each put writes a fixed version string under a fixed key. A Bundle keeps only
                // the last value written for any repeated key.
                extra.putString("", "1.0.3.9");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "1.7.4.2");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "1.0.16");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "2.0.36");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "1.0.9");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "1.0.9");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "3.0.4");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "1.4.1");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "1.2.0");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "3.0.0");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "2.2.0");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "2.0.1");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "3.0.9");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "3.0.98");
                extra.putString(ByteStringHelper.fromBytes(new byte[]{}), "1.1.5");
                // The host app can supply extra entries through SylaTecSDK.statusCollector. It is
                // read on every collection, so a collector set after start-up still takes effect.
                UnityStatusCollectorInterface statusCollector = SylaTecSDK.statusCollector;
                if (statusCollector != null) {
                    HashMap<String, String> data = new HashMap<>();
                    statusCollector.onCollectStatus(data);
                    for (String key : data.keySet()) {
                        String value = data.get(key);
                        // Entries whose key or value is null or empty are dropped. Accepted
                        // entries are written after the fixed ones, so a host key equal to a fixed
                        // key replaces its value.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            if (!key.endsWith("")) {
                                key = key + "";
                            }
                            extra.putString(key, value);
                        }
                    }
                }
            }
        });
        AnalyticsManager.start();
    }

    /**
     * Only in debuggable builds, requests activation and shows a toast saying whether an app key
     * is configured. In every build, it registers an AppIdProvider that reads the key from
     * CloudConfig on each request, so a key set later is still returned.
     */
    private void initActivation() {
        if (appDebuggable) {
            ActivationManager.activate(new ActivateListener() {
                @Override
                public void onActivateSuccess(boolean callbackFire) {
                    //Activation success
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(CloudConfig.getAppKey())) {
                                Toast.makeText(CloudConfig.getContext(), "SylaTec integrated success", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CloudConfig.getContext(), "SylaTec need app key", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
        ActivationManager.setAppIdProvider(new AppIdProvider() {
            @Override
            public String getAppId() {
                return CloudConfig.getAppKey();
            }
        });
    }

    /**
     * Returning true reports that the provider loaded. CloudConfig is initialised here and again
     * inside initSdk, both times with the same context.
     */
    @Override
    public boolean onCreate() {
        CloudConfig.init(getContext());
        initSdk(getContext());
        return true;
    }

    /**
     * Makes the body of initSdk run at most once per provider instance. compareAndSet tests and
     * sets in one atomic step, so two concurrent calls cannot both pass.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);

    private void initSdk(Context context) {
        if (initStarted.compareAndSet(false, true)) {
            // The cast relies on getApplicationContext returning the Application object in a
            // normal app process.
            final Application application = (Application) context.getApplicationContext();
            // The mask keeps only the debuggable bit, so any other flag bits do not affect the
            // result. For example, flags 0x2 gives true and flags 0x0 gives false.
            appDebuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
            CloudConfig.init(context);
            // initAnalytics reads appDebuggable to choose the build suffix, so the flag must
            // already be set. AnalyticsBootstrap is configured before AnalyticsManager.init runs.
            initAnalytics(application);
            AnalyticsManager.init(application);
            CoreServiceManager.init(application);
            configureSyncUrls();
            GameCenterCloudHelper.INSTANCE.Init();
            initActivation();
            // initBranch and initFlurry must run before the Log line below, which prints the three
            // flags as digits. For example, "101" means debuggable, Flurry off and Branch on.
            initBranch(application);
            initCollectors(application);
            initModules(application);
            initNotificationConfig(application);
            initFlurry(application);
            initLogging(application);
            Log.i("SylatecSDK", (appDebuggable ? "1" : "0") + (flurryInitialized ? "1" : "0") + (branchInitialized ? "1" : "0"));
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                // Counts activities that have started and not yet stopped. A rise from 0 to 1
                // marks the app coming to the foreground.
                private int startedCount = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // When activity A opens activity B, B starts (count 2) before A stops (count
                    // 1), so moving between screens never brings the count back to 1 from 0 and
                    // never fires a second foreground event.
                    startedCount++;
                    // first started activity: the app came to the foreground
                    if (startedCount == 1) {
                        Log.i("SylatecSDK", "");
                        ActivationManager.onAppForeground();
                        if (branchInitialized) {
                            BranchHelper.onActivityStarted(activity);
                        }
                        if (flurryInitialized) {
                            FlurryLogger.logEvent("MainActivityStart");
                        }
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Recorded on every resume so currentActivity follows the visible screen. The
                    // app key is re-read each time, so a key set at runtime is picked up.
                    currentActivity = activity;
                    String appKey = CloudConfig.getAppKey();
                    final boolean hasAppKey = !TextUtils.isEmpty(appKey);
                    if (!hasAppKey) {
                        Log.e("SylatecSDK", "App Key is Empty");
                    } else {
                        if (appDebuggable) {
                            Log.i("SylatecSDK", appKey);
                        }
                    }
                    // The ad flag is read on each resume and goes to the log together with the key
                    // check.
                    final boolean isAdAllowed = CloudConfig.isAdAllowed();
                    Log.i("SylatecSDK", (isAdAllowed ? "" : "") + (hasAppKey ? "" : ""));
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == currentActivity) {
                        currentActivity = null;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The count is clamped at zero so a stop without a matching start cannot leave
                    // it negative. A negative count would delay the next foreground event.
                    startedCount--;
                    if (startedCount < 0) {
                        startedCount = 0;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
            // The analytics server URL is set after the lifecycle callbacks are registered and
            // before the ad SDK starts.
            ServerUrlConfig.setAnalyticsUrl("http://analytics-pri-api.example");

            // Outside Europe, when neither the personalized-ad setting nor CloudConfig's ad flag
            // is on, personalized ads are marked as agreed.
            if (!SylaTecSDK.isEurope()) {
                if (!SylaTecSDK.isPersonalizedAdEnable() && !CloudConfig.isAdAllowed()) {
                    SylaTecSDK.setPersonalizedAdAgree(true);
                }
            }
            // The ad SDK starts after the consent handling above, and push setup runs last.
            StarkGameAdSDK.initADSDK(application);
            initPush(application);
        }
        // This runs on every initSdk call, outside the once guard, but it only logs when the build
        // is debuggable.
        runDebugTest();
    }

    /**
     * Uses the application icon as the notification icon, or 0 when no ApplicationInfo is
     * available. The official URL and the style are left null.
     */
    private void initNotificationConfig(Application application) {
        ApplicationInfo applicationInfo = application.getApplicationInfo();
        final int iconRes = applicationInfo != null ? applicationInfo.icon : 0;
        NotificationConfigurator.configure(application, new NotificationConfig() {
            @Override
            public int getNotificationIconRes() {
                return iconRes;
            }

            @Override
            public String getOfficialUrl() {
                return null;
            }

            @Override
            protected NotificationStyle getNotificationStyle() {
                return null;
            }
        });
    }

    /**
     * Push needs three meta-data strings: PUSH_APP_ID, PRODUCT_APP_ID and PUSH_TO_TYPE. If any one
     * is missing or empty, the method returns before registering a listener, handler or config.
     */
    private void initPush(Application application) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null) {
            return;
        }
        Bundle bundle = applicationInfo.metaData;
        if (bundle == null) {
            return;
        }
        final String pushAppId = bundle.getString("PUSH_APP_ID", null);
        Log.i("SylatecSDK", pushAppId + "");
        if (TextUtils.isEmpty(pushAppId)) {
            return;
        }
        final String productAppId = bundle.getString("PRODUCT_APP_ID", null);
        Log.i("SylatecSDK", productAppId + "");
        if (TextUtils.isEmpty(productAppId)) {
            return;
        }
        final String pushToType = bundle.getString("PUSH_TO_TYPE", null);
        Log.i("SylatecSDK", pushToType + "");
        if (TextUtils.isEmpty(pushToType)) {
            return;
        }
        // Adds push_active_b to every status bundle, true when a push token exists for the current
        // build. The token is looked up anew on each collection.
        AnalyticsManager.addCollectStatusListener(new AnalyticsManager.CollectStatusListener() {
            @Override
            public void onCollectStatus(Bundle extra) {
                String pushToken = PushUtils.getPushToken(CloudConfig.getContext(), PushClient.getInstance().getConfig().getBuild());
                extra.putBoolean("push_active_b", !TextUtils.isEmpty(pushToken));
            }
        });
        PushClient pushClient = PushClient.getInstance();
        // The PushConfig reads build, client ids and channel from CloudConfig on each call, so
        // later changes are seen. The two app ids are fixed when this method runs.
        pushClient.init(application,new com.wasp.sdk.push.PushConfig() {
            @Override
            public String getAppId() {
                return pushAppId;
            }

            @Override
            public String getPid() {
                return productAppId;
            }

            @Override
            public String getBuild() {
                return CloudConfig.getBuild();
            }

            @Override
            public String getClientId() {
                return CloudConfig.getClientId();
            }

            @Override
            public String getNewClientId() {
                return CloudConfig.getNewClientId();
            }

            @Override
            public String getChannelId() {
                return CloudConfig.getChannelId();
            }
        });
        // The handler is registered for the PUSH_TO_TYPE value from meta-data. It shows a
        // notification when the content parses, then passes the message to PushMessageHelper.
        pushClient.registerHandler(pushToType, new PushMessageHandler() {
            @Override
            public boolean handleMessage(PushMessage pushMessage, Context context) throws JSONException {
                if (pushMessage != null && !TextUtils.isEmpty(pushMessage.content)) {
                    // getString throws JSONException when title or description is missing. That
                    // exception leaves handleMessage before PushMessageHelper.handle is reached.
                    JSONObject jsonObject = new JSONObject(pushMessage.content);
                    final String title = jsonObject.getString("title");
                    final String description = jsonObject.getString("description");
                    showNotification(title, description);
                }
                PushMessageHelper.handle(context, pushMessage);
                // The handler reports the message as handled whenever no exception is thrown.
                return true;
            }
        });
        // Forwards push events to the analytics logger named "push". That logger is fetched once,
        // when this object is created.
        pushClient.setEventLogger(new com.wasp.sdk.push.PushEventLogger() {
            AnalyticsLogger logger = AnalyticsManager.getLogger("push");

            public void setState(Bundle data) {

            }

            @Override
            public void log(int eventId, Bundle extra) {
                logger.log(eventId, extra);
            }
        });
        // Push is enabled only after the config, the handler and the event logger are all in
        // place.
        pushClient.setEnabled(true);
    }

    /**
     * Posts a notification that opens the app's launch activity. If there is no
     * NotificationManager, it returns without posting.
     */
    private void showNotification(String title, String description) {
        Context context = CloudConfig.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The channel id is derived from the package name, for example "com.example.app_activity".
        String channelId = context.getPackageName() + "_activity";
        // Android O and later require a channel before notifying. Creating a channel with an id
        // that already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "Activity", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Any exception from building or posting the notification is caught and ignored, so a bad
        // icon or a missing launch intent never reaches the push handler.
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(CloudConfig.getContext(), channelId)
                    .setContentTitle(title)
                    .setContentText(description);
            int icon = context.getApplicationInfo().icon;

            // On Lollipop and later, a drawable named ic_alpha_logo is used if the app has one.
            // getIdentifier returns 0 when it is missing, which keeps the app icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int alphaLogo = context.getResources().getIdentifier("ic_alpha_logo", "drawable", context.getPackageName());
                if (alphaLogo != 0) {
                    icon = alphaLogo;
                }
            }
            builder.setSmallIcon(icon);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and updates
            // its extras each time.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            // The fixed id 1000 makes each new push notification replace the previous one instead
            // of stacking.
            notificationManager.notify(1000, builder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Adds a listener that forwards Lachesis events to the analytics logger named "SylatecSDK",
     * then initialises Lachesis. The listener is added before init.
     */
    private void initLogging(Application application) {
        LachesisHelper.addListener(new AlexListener() {

            AnalyticsLogger logger = AnalyticsManager.getLogger("SylatecSDK");

            @Override
            public void log(int eventId, Bundle bundle) {
                logger.log(eventId, bundle);
            }

        });
        LachesisHelper.init(application);
    }

    /**
     * Sends a "test" event through CloudConfig, in debuggable builds only.
     */
    private void runDebugTest() {
        if (appDebuggable) {
            CloudConfig.trackEvent("test");
        }
    }

    /**
     * The application label becomes the analytics app name and falls back to "" if loading it
     * fails. In debuggable builds the build gets a suffix, for example "123" becomes "123.1001".
     */
    private void initAnalytics(Application application) {
        PackageManager pm = application.getPackageManager();
        String appName = "";
        try {
            appName = pm.getApplicationInfo(application.getPackageName(), 0).loadLabel(pm).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String build = CloudConfig.getBuild();
        if (appDebuggable) {
            build = build + ".1001";
        }
        AnalyticsBootstrap.init(application, new AnalyticsConfig(application, appName, build, CloudConfig.getVersion()) {

            @Nullable
            @Override
            protected String getServerUrl() {
                return "c1.example";
            }

            @Override
            public String getClientId() {
                return CloudConfig.getNewClientId();
            }

            @Override
            public String getChannelId() {
                return CloudConfig.getChannelId();
            }

            // Each event is routed to the AnalyticsManager logger named by its tag, looked up on
            // every event.
            @Override
            protected AnalyticsEventLogger createLogger() {
                return new AnalyticsEventLogger() {
                    @Override
                    public void logEvent(int eventId, String tag, Bundle extra) {
                        AnalyticsManager.getLogger(tag).log(eventId, extra);
                    }
                };
            }
        });
    }

    /**
     * Reads the Branch key from meta-data and returns early when it is absent. BranchHelper is
     * initialised, with two calls in this order, only in the process whose name equals the package
     * name.
     */
    private void initBranch(Application application) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return;
        }
        String branchKey = applicationInfo.metaData.getString("io.branch.sdk.BranchKey", null);
        Log.i("SylatecSDK", branchKey + "");
        if (TextUtils.isEmpty(branchKey)) {
            return;
        }
        branchInitialized = true;
        String currentProcessName = ProcessNameHelper.currentProcessName();
        if (application.getPackageName().equals(currentProcessName)) {
            BranchHelper.init(application, false);
            BranchHelper.init(application);
        }
    }

    /**
     * Starts Flurry when FLURRY_API_KEY is present. It uses a 10000 ms session timeout, logs a
     * "onSessionStarted" event when a session begins, and logs "init" once setup is done.
     */
    private void initFlurry(Application application) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return;
        }
        String flurryApiKey = applicationInfo.metaData.getString("FLURRY_API_KEY", null);
        Log.i("SylatecSDK", flurryApiKey + "");
        if (TextUtils.isEmpty(flurryApiKey)) {
            return;
        }
        flurryInitialized = true;
        FlurryLogger.Builder builder = new FlurryLogger.Builder();
        if (appDebuggable) {
            builder.setLogEnabled(true).setLogLevel(Log.VERBOSE);
        } else {
            builder.setLogEnabled(false);
        }
        builder.setSessionTimeout(10000L)
                .setSessionListener(new SessionListener() {
                    @Override
                    public void onSessionStarted() {
                        FlurryLogger.logEvent("onSessionStarted");
                    }
                }).start(application, flurryApiKey);
        // Every screen-on broadcast is logged to Flurry as an event named by its action string.
        // The receiver is registered on the application and stays for the life of the process.
        final IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (!TextUtils.isEmpty(action)) {
                        FlurryLogger.logEvent(action);
                    }
                }
            }
        }, intentFilter);
        FlurryLogger.logEvent("init");
    }

    /**
     * Initialises OdinCore and then registers OdinUrlConfig as its callback class, in that order.
     */
    private void initModules(Application application) {
        OdinCore.init(application);
        OdinCore.registerCallback(application, OdinUrlConfig.class);
    }

    /**
     * The provider serves no data: queries, type lookups and inserts return null, and delete and
     * update report 0 rows.
     */
    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
