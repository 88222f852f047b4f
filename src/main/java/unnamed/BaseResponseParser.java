package unnamed;

import okhttp3.Response;

/**
 * Reads a successful server answer.
 */
public abstract class BaseResponseParser<T> {
    /**
     * The parsers shown report failure in the returned ApiResponse rather than throwing.
     */
    public abstract ApiResponse<T> parse(Response response);
}
