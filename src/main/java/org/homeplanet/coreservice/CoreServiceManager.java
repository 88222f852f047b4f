package org.homeplanet.coreservice;

import android.app.Application;

/**
 * The SDK's start hands the application to the core service module; no job of this SDK asks
 * anything more of it.
 */
public final class CoreServiceManager {
    /**
     * Volatile so that a read on another thread sees the application from init. A later init
     * replaces it.
     */
    private static volatile Application application;

    private CoreServiceManager() {
    }

    public static void init(Application app) {
        application = app;
    }
}
