package unnamed

import org.cloud.library.CloudApi

/**
 * Adapts a CloudConfig listener to CloudApi; a null listener throws on the first update.
 */
class FileUpdateForwarder(private val listener: CloudConfig.FileListener?) : CloudApi.FileListener {
    override fun onFileUpdated(key: String?) {
        listener!!.onCloudFileUpdated(key)
    }
}
