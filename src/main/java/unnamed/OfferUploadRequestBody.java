/*
 * OkHttp request body for the upload endpoint: it encodes each OfferEntry as an entry table,
 * gathers them into a vector under the request root, applies the shared XOR transform and writes
 * the octet-stream bytes.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okio.BufferedSink;

public class OfferUploadRequestBody extends BaseRequestBody {

    private ArrayList<OfferEntry> entries;

    public OfferUploadRequestBody(ArrayList<OfferEntry> entries) {
        this.entries = entries;
    }

    @Override // unnamed.BaseRequestBody
    public String getUrl() {
        return OfferApiUtils.getBaseUrl() + "upload";
    }

    public String getElementName() {
        return "ad_offer_upload_element";
    }

    @Override
    public MediaType contentType() {
        return OfferApiUtils.MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (entries == null || entries.isEmpty()){
        }
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // array keeps each entry table's offset in list order for the vector built after the loop.
        int[] array = new int[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            OfferEntry offerEntry = entries.get(i);
            // Every string of an entry is created before createOfferUploadEntry opens the table,
            // the type string too, because Java evaluates all arguments before the call starts.
            int offerResourceId = builder.createString(offerEntry.offerResourceId);
            int landingUrl = builder.createString(offerEntry.landingUrl);
            int description = builder.createString(offerEntry.description);
            int iconUrl = builder.createString(offerEntry.iconUrl);
            int bannerUrl = builder.createString(offerEntry.bannerUrl);
            int category = builder.createString(offerEntry.category);
            // status is written before type
            int status = builder.createString(offerEntry.status);
            array[i] = OfferUploadEntryBuilder.createOfferUploadEntry(builder,
                    offerResourceId,      landingUrl,
                    description,          iconUrl,
                    bannerUrl,            category,
                    builder.createString(offerEntry.type),            status
                    );
        }

        // The vector is built only after every entry table is finished, since it holds their
        // offsets.
        builder.finish(OfferUploadRequestBuilder.createOfferUploadRequest(builder,
                OfferUploadRequestBuilder.createOfferEntriesVector(builder, array))
        );
        OfferApiUtils.writeEncryptedBody(builder, sink);
    }
}
