package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Gives the cached file of a cloud key, through the provider the cloud core sets when it starts.
 */
public final class CloudFileProvider {
    private static volatile Provider provider;

    private CloudFileProvider() {
    }

    public interface Provider {
        File getCacheFile(Context context, String key);
    }

    public static void setProvider(Provider p) {
        provider = p;
    }

    public static File getCacheFile(Context context, String key) {
        // Read once into a local, so the provider can't change between the check and the call.
        // Without a provider, files go to CacheFiles.
        Provider p = provider;
        return p != null ? p.getCacheFile(context, key) : CacheFiles.getFile(context, key);
    }
}
