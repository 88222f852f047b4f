package unnamed

import android.content.Context
import java.io.File

/**
 * Serves FileProvider2 with cache files from CacheFiles.
 */
internal object CacheFileProvider : FileProvider2.Provider {
    override fun getCacheFile(context: Context, key: String): File {
        return CacheFiles.getFile(context, key)
    }
}
