package unnamed

import org.cloud.library.CloudApi

/**
 * Adapts a CloudConfig listener to CloudApi; a null listener throws on the first update.
 */
class AttributeUpdateForwarder(private val listener: CloudConfig.Listener?) : CloudApi.AttributeListener  {
    override fun onAttributeUpdated(key: String?, attrs: MutableMap<String, String>?) {
        listener!!.onCloudAttributeUpdated(key, attrs)
    }
}
