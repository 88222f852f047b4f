package org.galvalor.stark.openapi;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.core.BaseCustomNetWork;

/**
 * Maps an adapter's source parse tag ("ab1", "unr", ...) to its class name, for the local
 * "tag:placementId" fallback strategy; StarkSdk registers the adapters it is given.
 */
public class AdapterRegistry {
    private static final Map<String, String> classNames = new HashMap<String, String>();

    public static synchronized void register(BaseCustomNetWork adapter) {
        // A second adapter with the same parse tag replaces the first one's class name.
        classNames.put(adapter.getSourceParseTag(), adapter.getClass().getName());
    }

    /**
     * Returns null for a tag that no adapter registered.
     */
    public static synchronized String getClassName(Context context, String sourceKey) {
        return classNames.get(sourceKey);
    }
}
