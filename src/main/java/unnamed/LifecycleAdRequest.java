package unnamed;

import org.galvalor.stark.core.AdRequestParameter;

/**
 * A request whose adapter may register a lifecycle listener under the request key.
 */
public class LifecycleAdRequest extends AdRequestParameter {
}
