/*
 * Describes one offer request whose JSON body is built only when OkHttp writes it. The URL is read
 * from StarkSdk on each getUrl call, not held.
 */
package unnamed;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okio.BufferedSink;

import org.galvalor.stark.openapi.StarkSdk;

/**
 * An offer request to the Athena server (the host's ad offer server URL): the placement, how many
 * offers, and whether they are preloaded.
 */
public class AthenaRequestBody extends BaseRequestBody {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String placementId;
    private final int count;
    private final boolean preload;

    public AthenaRequestBody(String placementId, int count, boolean preload) {
        this.placementId = placementId;
        this.count = count;
        this.preload = preload;
    }

    @Override
    public String getUrl() {
        return StarkSdk.getOfferServerUrl();
    }

    @Override
    public MediaType contentType() {
        return JSON;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            JSONObject json = new JSONObject();
            json.put("placementId", placementId);
            json.put("count", count);
            // preload is the inverse of the notPreload flag AthenaOfferManager.loadOffers
            // receives.
            json.put("preload", preload);
            sink.writeUtf8(json.toString());
        } catch (Exception e) {
            // A JSON failure is rethrown as IOException, so it surfaces as a failed request rather
            // than an unchecked crash.
            throw new IOException(e);
        }
    }
}
