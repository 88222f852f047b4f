/*
 * openStream hands each request to the static Provider, and until setProvider has been called
 * every call throws FileNotFoundException.
 */
package unnamed;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Opens a cloud file through the provider the cloud core sets when it starts.
 */
public final class StreamOpener {
    private static volatile Provider provider;

    private StreamOpener() {
    }

    public interface Provider {
        InputStream openStream(Context context, String key) throws FileNotFoundException;
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    public static InputStream openStream(Context context, String key) throws FileNotFoundException {
        // Copying the volatile field into a local keeps a concurrent setProvider(null) from
        // causing a null dereference between the check and the call.
        Provider p = provider;
        if (p == null) {
            throw new FileNotFoundException("cloud not started: " + key);
        }
        return p.openStream(context, key);
    }
}
