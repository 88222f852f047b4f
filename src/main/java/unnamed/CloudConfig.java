/*
 * Keeps two in-memory views of the synced attributes. attributesByKey maps each key to its
 * attributes, while values merges every key's attributes by name, so a name shared by two keys
 * holds whichever was kept last. load fills both from SharedPreferences, and put fills them after
 * a sync and also writes the map as JSON under the key. init must come first, since nearly every
 * method reads the static context. Registration calls pass through CloudCallbacks and are dropped
 * when the core has not yet registered.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud's app context and identity, the store of the synced attribute values (by key, and by
 * attribute name across keys), and the facade through which the app registers keys, listeners and
 * status collectors.
 */
public final class CloudConfig {
    private static final String PREFS = "cloud_config";
    /**
     * An attribute name read from the synced values, not a preferences key.
     */
    private static final String AD_ALLOWED = "ad_allowed";

    /**
     * volatile so threads other than the one calling init see the context.
     */
    private static volatile Context context;
    private static final Map<String, Map<String, String>> attributesByKey = new ConcurrentHashMap<>();
    private static final Map<String, String> values = new ConcurrentHashMap<>();

    private CloudConfig() {
    }

    public interface Listener {
        void onCloudAttributeUpdated(String key, Map<String, String> attrs);
    }

    public interface FileListener {
        void onCloudFileUpdated(String key);
    }

    public static void init(Context ctx) {
        // Keeps the application context, so the static field holds no shorter-lived context passed
        // in.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        // The cast relies on init having stored the application context.
        return (Application) context;
    }

    public static boolean isTestMode() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isMainProcess() {
        // The main process is the one named exactly like the package.
        return context.getPackageName().equals(ProcessNameHelper.currentProcessName());
    }

    public static String getAppKey() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // null when the manifest has no meta-data or no PRODUCT_APP_ID entry.
            return info.metaData != null ? info.metaData.getString("PRODUCT_APP_ID") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getBuild() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getVersion() {
        return String.valueOf(PackageUtils.getVersionCode(context));
    }

    public static String getClientId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to a generated id when ANDROID_ID is null or empty.
        return TextUtils.isEmpty(id) ? getNewClientId() : id;
    }

    /**
     * A random id made on the first call and kept.
     */
    public static synchronized String getNewClientId() {
        // synchronized so two first calls can't each make and store a different id; apply updates
        // the in-memory preferences at once, so the next call reads the stored id.
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("_ncid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("_ncid", id).apply();
        }
        return id;
    }

    public static String getChannelId() {
        // "" when no installer is recorded, as with a sideloaded install.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }

    public static boolean isAdAllowed() {
        // Only a stored "1" (spaces allowed) enables ads; a missing value gives the default 0, and
        // text like "true" fails to parse and also gives 0.
        return getInt(AD_ALLOWED, 0) == 1;
    }

    public static void trackEvent(String name) {
        EventLogger.logEvent(name, new Bundle());
    }

    public static void logEvent(EventSource source, int eventId, Bundle extra) {
        EventLoggerFactory.getLogger(source.name()).logEvent(eventId, extra);
    }

    public static void register(String[] keys) {
        CloudCallbacks.Callbacks callbacks = CloudCallbacks.getCallbacks();
        if (callbacks != null) {
            callbacks.onKeysAdded(keys);
        }
    }

    /**
     * With no keys the listener hears every key.
     */
    public static void addAttributeListener(Listener listener, String... keys) {
        CloudCallbacks.Callbacks callbacks = CloudCallbacks.getCallbacks();
        if (callbacks != null) {
            callbacks.onAttributeListenerAdded(listener, keys);
        }
    }

    /**
     * The collector adds its values to the status that goes with each analytics upload.
     */
    public static void addStatusCollector(final AnalyticsStatus.Listener listener) {
        AnalyticsManager.addCollectStatusListener(new AnalyticsManager.CollectStatusListener() {
            @Override
            public void onCollectStatus(Bundle extra) {
                // Collectors receive the application context stored by init.
                listener.onCollectStatus(extra, context);
            }
        });
    }

    /**
     * Reads the stored attributes of every synced key.
     */
    public static void load() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            // Names starting with "_" are internal entries such as the generated client id, not
            // synced keys.
            if (!entry.getKey().startsWith("_")) {
                try {
                    // An entry that isn't valid JSON throws and is skipped.
                    JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                    Map<String, String> attrs = new ConcurrentHashMap<>();
                    for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                        String name = it.next();
                        attrs.put(name, json.getString(name));
                    }
                    keep(entry.getKey(), attrs);
                } catch (JSONException e) {
                    // an unreadable entry is left out
                }
            }
        }
    }

    /**
     * Stores what the server answered for a key.
     */
    public static void put(String key, Map<String, String> attrs) {
        // Memory is updated before the asynchronous write, so reads see the new values at once.
        keep(key, attrs);
        prefs().edit().putString(key, new JSONObject(attrs).toString()).apply();
    }

    public static void clearKey(String key) {
        Map<String, String> attrs = attributesByKey.remove(key);
        if (attrs != null) {
            // Removes from the merged map every name this key had.
            values.keySet().removeAll(attrs.keySet());
        }
        prefs().edit().remove(key).apply();
    }

    public static String getString(String name, String def) {
        // ConcurrentHashMap rejects a null key, so a null name returns def without a lookup.
        String value = name != null ? values.get(name) : null;
        return value != null ? value : def;
    }

    public static int getInt(String name, int def) {
        try {
            // Example: "  42 " trims to 42, "abc" gives def; a missing value parses the text of
            // def back to def.
            return Integer.parseInt(getString(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLong(String name, long def) {
        try {
            // Same rules as getInt, for long values.
            return Long.parseLong(getString(name, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * An attribute of one key only.
     */
    public static String getStringFromConfig(String key, String name, String def) {
        // Reads only this key's map, so a name that another key also set still gives this key's
        // value.
        Map<String, String> attrs = attributesByKey.get(key);
        String value = attrs != null ? attrs.get(name) : null;
        return value != null ? value : def;
    }

    private static void keep(String key, Map<String, String> attrs) {
        attributesByKey.put(key, attrs);
        // Adds or replaces names without removing any; a name this key had before and no longer
        // sends stays in the merged map.
        values.putAll(attrs);
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static PackageInfo packageInfo() {
        try {
            // null when the package can't be found, which getBuild turns into "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
