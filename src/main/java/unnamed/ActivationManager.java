package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's activation: each time the app comes to the foreground an "activate" event with the app
 * id goes to the analytics core and the listeners hear of it, with callbackFire true on the first
 * activation since install.
 */
public final class ActivationManager {
    /**
     * Copy-on-write, so listeners can be added while onAppForeground is iterating.
     */
    private static final List<ActivateListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile AppIdProvider appIdProvider;

    private ActivationManager() {
    }

    /**
     * Listeners are never removed. One added twice hears each activation twice.
     */
    public static void activate(ActivateListener listener) {
        listeners.add(listener);
    }

    public static void setAppIdProvider(AppIdProvider provider) {
        appIdProvider = provider;
    }

    public static void onAppForeground() {
        SharedPreferences prefs = CloudConfig.getContext().getSharedPreferences("activation", Context.MODE_PRIVATE);
        // The flag is stored before the event and listeners run, so only the first foreground
        // after install, or after the preferences are cleared, reports first as true.
        boolean first = !prefs.getBoolean("activated", false);
        prefs.edit().putBoolean("activated", true).apply();
        Bundle bundle = new Bundle();
        AppIdProvider provider = appIdProvider;
        // The app id is null until a provider is set.
        bundle.putString("app_id_s", provider != null ? provider.getAppId() : null);
        bundle.putBoolean("first_b", first);
        EventLogger.logEvent("activate", bundle);
        for (ActivateListener listener : listeners) {
            listener.onActivateSuccess(first);
        }
    }
}
