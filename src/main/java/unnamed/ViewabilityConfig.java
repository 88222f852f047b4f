package unnamed;

import android.content.Context;

/**
 * How long (ms) a native ad's click shield stays over it after binding; 0 or less disables it.
 * No unit sets its own delay, so every unit has the default.
 */
public class ViewabilityConfig {
    private static final long DEFAULT_DELAY_MS = 1000L;
    private static ViewabilityConfig instance;

    /**
     * Synchronized so racing first calls still create one shared instance; later calls return it
     * whatever context they pass.
     */
    public static synchronized ViewabilityConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ViewabilityConfig();
        }
        return instance;
    }

    public long getViewabilityDelay(String unitId) {
        return DEFAULT_DELAY_MS;
    }
}
