package unnamed;

/**
 * What an HttpRequest gives back: the parsed data, and code 0 when the server answered, -1 when
 * the request failed, -2 when the server answered with an HTTP error.
 */
public class ApiResponse<T> {
    public T data;
    /**
     * The constructor leaves code at 0, so a response reads as answered unless code is set
     * afterwards.
     */
    public int code;

    public ApiResponse(T data) {
        this.data = data;
    }
}
