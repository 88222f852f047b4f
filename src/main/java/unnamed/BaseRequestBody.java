package unnamed;

import okhttp3.RequestBody;

/**
 * A request body that knows where it is posted.
 */
public abstract class BaseRequestBody extends RequestBody {
    /**
     * Each body names its own target, so the sender needs no separate address.
     */
    public abstract String getUrl();
}
