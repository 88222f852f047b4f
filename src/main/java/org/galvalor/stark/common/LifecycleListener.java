package org.galvalor.stark.common;

import android.app.Activity;

/**
 * Host activity lifecycle for adapters whose SDK needs it; StarkSdk's lifecycle calls reach it
 * through StarkStateHandler.
 */
public interface LifecycleListener {
    /**
     * Each callback receives the host activity whose state changed.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
