package unnamed

import org.cloud.library.CloudApi

/**
 * Adapts an AppContext listener to CloudApi; a null listener throws on the first update.
 */
class AttributeUpdateForwarder(private val listener: AppContext.AttributeListener?) : CloudApi.AttributeListener  {
    override fun onAttributeUpdated(key: String?, attrs: MutableMap<String, String>?) {
        listener!!.onCloudAttributeUpdated(key, attrs)
    }
}
