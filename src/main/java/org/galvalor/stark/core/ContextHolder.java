package org.galvalor.stark.core;

import android.content.Context;

/**
 * The application context, set by the loaders and StarkSdk.init.
 */
public class ContextHolder {
    public static Context context;

    public static void init(Context ctx) {
        // A null argument leaves any earlier context in place.
        if (ctx != null) {
            // Holds the application context, so this static never keeps an Activity alive.
            context = ctx.getApplicationContext();
        }
    }

    public static Context getContext() {
        return context;
    }
}
