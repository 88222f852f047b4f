package unnamed;

import android.content.Context;

/**
 * First step of the cloud core in every process: the folder of the synced files.
 */
public final class Bootstrap {
    private Bootstrap() {
    }

    public static void run(Context context) {
        // mkdirs returns false without error when the folder already exists, so every process may
        // call it.
        CacheFiles.getCacheDir(context).mkdirs();
    }
}
