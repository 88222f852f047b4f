/*
 * Posts a fixed JSON string, encoded as UTF-8, to the URL that HttpRequest reads from getUrl.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;

/**
 * A JSON text posted to a URL.
 */
public class JsonRequestBody extends BaseRequestBody {
    private final String url;
    private final String json;

    public JsonRequestBody(String url, String json) {
        this.url = url;
        this.json = json;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public MediaType contentType() {
        // The type has no charset parameter; writeTo always sends UTF-8.
        return MediaType.parse("application/json");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each call writes the same text, so the body can be written again on a retry.
        sink.writeUtf8(json);
    }
}
