package unnamed;

/**
 * Result of HttpRequest.enqueue, on okhttp's thread.
 */
public interface RequestCallback<T> {
    /**
     * Runs on okhttp's thread, so switch to the main thread before touching views.
     */
    void onSuccess(ApiResponse<T> response);

    void onFailure(Exception e);
}
