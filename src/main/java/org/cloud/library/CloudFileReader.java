package org.cloud.library;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;

import unnamed.StreamOpener;

/**
 * Opens a file synced from the cloud by its name.
 */
public final class CloudFileReader {
    private CloudFileReader() {
    }

    public static InputStream open(Context context, String name) throws FileNotFoundException {
        // The caller must close the returned stream.
        return StreamOpener.openStream(context, name);
    }
}
