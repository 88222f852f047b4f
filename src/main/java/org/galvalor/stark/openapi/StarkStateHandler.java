/*
 * A single shared map from request key to lifecycle listener, in which a later listener under the
 * same key replaces the earlier one. Writes go through the synchronized add method, and StarkSdk
 * copies the values while holding the same instance lock.
 */
package org.galvalor.stark.openapi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.common.LifecycleListener;

/**
 * Keeps the adapters' lifecycle listeners by request key; StarkSdk's lifecycle calls reach them.
 */
public class StarkStateHandler {
    private static StarkStateHandler instance;
    final Map<String, LifecycleListener> listeners = new HashMap<String, LifecycleListener>();

    /**
     * The context is not used; the first call creates the only instance.
     */
    public static synchronized StarkStateHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StarkStateHandler();
        }
        return instance;
    }

    public synchronized void addLifecycleListener(String requestKey, LifecycleListener listener) {
        listeners.put(requestKey, listener);
    }
}
