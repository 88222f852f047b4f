package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where the synced cloud files are kept on the device.
 */
public final class CacheFiles {
    private CacheFiles() {
    }

    public static File getCacheDir(Context context) {
        // Kept under getFilesDir rather than the cache dir, so the system does not purge these
        // files when space runs low.
        return new File(context.getFilesDir(), "cloud_files");
    }

    public static File getFile(Context context, String key) {
        return new File(getCacheDir(context), key);
    }
}
