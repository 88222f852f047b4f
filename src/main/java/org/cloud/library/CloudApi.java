package org.cloud.library;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

import unnamed.CloudManager;
import unnamed.CloudFileProvider;

/**
 * Public facade of the cloud core: listeners for attribute and file updates, values and files.
 */
public final class CloudApi {
    private CloudApi() {
    }

    /**
     * Both callbacks come from the cloud core, which holds the registered listeners.
     */
    public interface AttributeListener {
        void onAttributeUpdated(String key, Map<String, String> attrs);
    }

    public interface FileListener {
        void onFileUpdated(String key);
    }

    /**
     * With no keys the listener hears every key.
     */
    public static void addAttributeListener(AttributeListener listener, String... keys) {
        // Keys are passed on exactly as given, and an empty varargs array is passed as well.
        CloudManager.INSTANCE.addAttributeListener(listener, keys);
    }

    public static void addFileListener(FileListener listener, String... keys) {
        CloudManager.INSTANCE.addFileListener(listener, keys);
    }

    public static String getStringFromConfig(String key, String name, String def) {
        return CloudManager.INSTANCE.getStringFromConfig(key, name, def);
    }

    public static String getString(String name, String def) {
        return CloudManager.INSTANCE.getString(name, def);
    }

    /**
     * Opens the cached copy of a synced file; FileNotFoundException when it was never synced.
     */
    public static InputStream openStream(Context context, String key) throws FileNotFoundException {
        // The caller owns the returned stream and must close it.
        return new FileInputStream(CloudFileProvider.getCacheFile(context, key));
    }
}
