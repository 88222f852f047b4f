/*
 * OkHttp request body for the check endpoint: it encodes a list of offer resource ids as a
 * FlatBuffers request table, applies the shared XOR transform and writes the bytes with the
 * octet-stream media type.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okio.BufferedSink;

public class OfferCheckRequestBody extends BaseRequestBody {

    private ArrayList<String> offerResourceIds;

    public OfferCheckRequestBody(ArrayList<String> offerResourceIds) {
        this.offerResourceIds = offerResourceIds;
    }

    @Override
    public String getUrl() {
        return OfferApiUtils.getBaseUrl() + "check";
    }

    public String getElementName() {
        return "ad_offer_check_element";
    }

    @Override
    public MediaType contentType() {
        return OfferApiUtils.MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // With a null or empty id list nothing is written, so the request goes out with an empty
        // body.
        if (offerResourceIds == null || offerResourceIds.isEmpty()) {
            return;
        }
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // Strings must exist before the vector and table that point at them; array keeps each
        // string's offset in list order.
        int[] array = new int[offerResourceIds.size()];
        for (int i = 0; i < offerResourceIds.size(); i++) {
            array[i] = builder.createString(offerResourceIds.get(i));
        }
        builder.finish(OfferCheckRequestBuilder.createOfferCheckRequest(builder,
                OfferCheckRequestBuilder.createOfferIdsVector(builder, array)));
        OfferApiUtils.writeEncryptedBody(builder, sink);
    }
}
