package unnamed

import android.content.Context
import java.io.File

/**
 * Serves CloudFileProvider with cache files from CacheFiles.
 */
internal object CacheFileProvider : CloudFileProvider.Provider {
    override fun getCacheFile(context: Context, key: String): File {
        return CacheFiles.getFile(context, key)
    }
}
