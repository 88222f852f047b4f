/*
 * The static entry point, holding the host's SdkConfig and a StarkConfig built from it. init
 * stores the application context and starts ActivityTracker and ConsentProvider. It then creates
 * each named adapter, registers its tag and calls its init, and only then marks the SDK
 * initialized. loadAdapters repeats the creation step for an Activity. Before init, the getters
 * return null or allow every load. The lifecycle methods pass Activity events to every listener
 * stored in StarkStateHandler.
 */
package org.galvalor.stark.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.common.LifecycleListener;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.ContextHolder;

import unnamed.CustomNetworkFactory;

/**
 * Entry of the ads SDK: init keeps the host's config, starts the listed network adapters and
 * registers their tags; the host's activity lifecycle reaches the adapters through it.
 */
public class StarkSdk {
    private static final String TAG = "StarkSdk";
    private static final long SDK_VERSION = 1L;

    /**
     * Because the field is volatile, a thread that reads true also sees the fields that init wrote
     * before setting it.
     */
    private static volatile boolean initialized;
    private static boolean forceEnabled;
    private static SdkConfig sdkConfig;
    private static StarkConfig starkConfig;
    private static String productTag;

    public static boolean isInitialized() {
        return initialized;
    }

    /** Loads every unit whatever the filter says; nothing turns it on. */
    public static boolean isForceEnabled() {
        return forceEnabled;
    }

    public static long getSdkVersion() {
        return SDK_VERSION;
    }

    public static void init(Application application, SdkConfig config, String packageName) {
        ContextHolder.init(application);
        ActivityTracker.getInstance(application);
        ConsentProvider.init(application);
        sdkConfig = config;
        // The version is null when no ServerConfig was given.
        starkConfig = new StarkConfig(config.serverConfig != null ? config.serverConfig.version : null);
        productTag = packageName;
        // With a null name list, no adapter is created or registered, so AdapterRegistry lookups
        // for the tag fallback return null.
        if (config.adapterNames != null) {
            for (BaseCustomNetWork adapter : createAdapters(config.adapterNames)) {
                adapter.init(application);
            }
        }
        // This is set only after every adapter's init returns. An exception thrown from one of
        // them propagates and leaves the flag false.
        initialized = true;
    }

    /**
     * Creates fresh adapter instances, separate from the ones init made, and registers their tags
     * again. The same class puts the same tag, overwriting its registry entry.
     */
    public static void loadAdapters(Activity activity, String[] classNames) {
        List<String> names = new ArrayList<String>();
        for (String name : classNames) {
            names.add(name);
        }
        for (BaseCustomNetWork adapter : createAdapters(names)) {
            adapter.initActivity(activity);
        }
    }

    /** Creates the supported adapters among the names and registers their tags. */
    private static List<BaseCustomNetWork> createAdapters(List<String> classNames) {
        List<BaseCustomNetWork> adapters = new ArrayList<BaseCustomNetWork>();
        for (String name : classNames) {
            // A failure on one name is logged and skipped so the remaining names still load. A
            // null or unsupported adapter is dropped without being registered.
            try {
                BaseCustomNetWork adapter = CustomNetworkFactory.createNetwork(name);
                if (adapter != null && adapter.isSupport()) {
                    AdapterRegistry.register(adapter);
                    adapters.add(adapter);
                }
            } catch (Exception e) {
                Log.w(TAG, "adapter not available: " + name);
            }
        }
        return adapters;
    }

    public static boolean isAllowLoaderAd(String adSlotId, String sourceKey, AdType adType) {
        AdLoaderFilter filter = sdkConfig != null ? sdkConfig.adLoaderFilter : null;
        // A null filter allows every load, and that includes any call made before init.
        return filter == null || filter.isAllowLoaderAd(adSlotId, sourceKey, adType);
    }

    /** The configured strategy server URL, or null. */
    public static String getStrategyServerUrl() {
        ServerConfig server = sdkConfig != null ? sdkConfig.serverConfig : null;
        // Returns null when init has not run, no ServerConfig was given, or no UrlProvider was
        // set.
        return server != null && server.urlProvider != null ? server.urlProvider.getAdStrategyServerUrl() : null;
    }

    /** The offer server URL, or null. */
    public static String getOfferServerUrl() {
        ServerConfig server = sdkConfig != null ? sdkConfig.serverConfig : null;
        return server != null && server.urlProvider != null ? server.urlProvider.getAdOfferServerUrl() : null;
    }

    /** The settings given to init, or null before it. */
    public static StarkConfig getConfig() {
        return starkConfig;
    }

    /** The product (package) named to init. */
    public static String getProductTag(Context context) {
        return productTag;
    }

    /** No host setting blocks the strategy requests. */
    public static boolean isRequestBlocked() {
        return false;
    }

    /** No host setting blocks a placement's strategy request. */
    public static boolean isPlacementBlocked(Context context, String placementId) {
        return false;
    }

    /**
     * Copies the values while holding the handler's lock, which is the same lock
     * addLifecycleListener takes. Listeners can therefore add entries while being called without
     * disturbing the iteration.
     */
    private static List<LifecycleListener> listeners(Activity activity) {
        StarkStateHandler handler = StarkStateHandler.getInstance(activity);
        synchronized (handler) {
            return new ArrayList<LifecycleListener>(handler.listeners.values());
        }
    }

    /**
     * Each lifecycle method calls every stored listener, whichever Activity it was added for, in
     * HashMap order.
     */
    public static void onCreate(Activity activity) {
        for (LifecycleListener listener : listeners(activity)) {
            listener.onCreate(activity);
        }
    }

    public static void onStart(Activity activity) {
        for (LifecycleListener listener : listeners(activity)) {
            listener.onStart(activity);
        }
    }

    public static void onResume(Activity activity) {
        for (LifecycleListener listener : listeners(activity)) {
            listener.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        for (LifecycleListener listener : listeners(activity)) {
            listener.onPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        for (LifecycleListener listener : listeners(activity)) {
            listener.onDestroy(activity);
        }
    }
}
