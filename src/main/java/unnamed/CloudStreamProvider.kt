/*
 * Opens a key's stream for StreamOpener through CloudApi.openStream and lets FileNotFoundException
 * reach the caller.
 */
package unnamed

import android.content.Context
import java.io.FileNotFoundException
import java.io.InputStream
import org.cloud.library.CloudApi

internal object CloudStreamProvider : StreamOpener.Provider {
    @Throws(FileNotFoundException::class)
    override fun openStream(context: Context, key: String?): InputStream {
        return CloudApi.openStream(context, key)
    }
}
