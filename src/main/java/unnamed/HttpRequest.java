/*
 * Sends a BaseRequestBody as a POST to the body's own URL on one shared OkHttpClient and turns the
 * reply into an ApiResponse through a BaseResponseParser. execute blocks and maps failures to
 * codes, while enqueue runs on OkHttp's threads and reports through a RequestCallback. A non-2xx
 * reply never reaches the parser.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POSTs a body to its URL and parses the answer.
 */
public class HttpRequest<T> {
    /**
     * One shared client with 15-second connect and read timeouts, so all requests share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private final BaseRequestBody body;
    private final BaseResponseParser<T> parser;
    private final boolean retry;

    /**
     * Retries failed connections by default.
     */
    public HttpRequest(Context context, BaseRequestBody body, BaseResponseParser<T> parser) {
        this(context, body, parser, true);
    }

    /**
     * @param retry whether a failed connection is tried again
     */
    public HttpRequest(Context context, BaseRequestBody body, BaseResponseParser<T> parser, boolean retry) {
        this.body = body;
        this.parser = parser;
        this.retry = retry;
    }

    static OkHttpClient client() {
        return CLIENT;
    }

    /**
     * Blocks the calling thread. Code -1 means no response came (for example a timeout or a bad
     * URL), -2 means a non-2xx status, and anything else is the parser's result.
     */
    public ApiResponse<T> execute() {
        try {
            Response response = newCall().execute();
            try {
                return parse(response);
            } finally {
                // The response is closed right after parsing, so the parser must read the body
                // before it returns.
                response.close();
            }
        } catch (Exception e) {
            ApiResponse<T> failed = new ApiResponse<>(null);
            failed.code = -1;
            return failed;
        }
    }

    public void enqueue(final RequestCallback<T> callback) {
        Call call;
        try {
            call = newCall();
        } catch (RuntimeException e) {
            callback.onFailure(e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Runs on an OkHttp thread; a non-2xx reply still arrives here, as code -2.
                    callback.onSuccess(parse(response));
                } finally {
                    response.close();
                }
            }
        });
    }

    private Call newCall() {
        // Without retry, a client is derived for each call; newBuilder keeps the pool and
        // dispatcher of CLIENT.
        OkHttpClient client = retry ? CLIENT : CLIENT.newBuilder().retryOnConnectionFailure(false).build();
        return client.newCall(new Request.Builder().url(body.getUrl()).post(body).build());
    }

    private ApiResponse<T> parse(Response response) {
        if (!response.isSuccessful()) {
            ApiResponse<T> failed = new ApiResponse<>(null);
            // For example, HTTP 500 gives null data with code -2.
            failed.code = -2;
            return failed;
        }
        return parser.parse(response);
    }
}
