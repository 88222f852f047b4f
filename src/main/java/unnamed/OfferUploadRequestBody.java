package unnamed;

import java.util.ArrayList;

import okhttp3.MediaType;

public class OfferUploadRequestBody extends BaseRequestBody {

    private ArrayList<OfferEntry> entries;

    public OfferUploadRequestBody(ArrayList<OfferEntry> entries) {
        this.entries = entries;
    }

    @Override // unnamed.BaseRequestBody
    public String getUrl() {
        return OfferApiUtils.getBaseUrl() + "upload";
    }

    @Override // unnamed.BaseRequestBody
    public String getElementName() {
        return "ad_offer_upload_element";
    }

    @Override
    public MediaType contentType() {
        return OfferApiUtils.MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferSink sink) {
        if (entries == null || entries.isEmpty()){
        }
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int[] array = new int[entries.size()];

        for (int i = 0; i < entries.size(); i++) {
            OfferEntry offerEntry = entries.get(i);
            int offerResourceId = builder.a(offerEntry.offerResourceId);
            int landingUrl = builder.a(offerEntry.landingUrl);
            int description = builder.a(offerEntry.description);
            int iconUrl = builder.a(offerEntry.iconUrl);
            int bannerUrl = builder.a(offerEntry.bannerUrl);
            int category = builder.a(offerEntry.category);
            // status is written before type
            int status = builder.a(offerEntry.status);
            int createOfferUploadEntry = OfferUploadEntryBuilder.createOfferUploadEntry(builder,
                    offerResourceId,      landingUrl,
                    description,          iconUrl,
                    bannerUrl,            category,
                    builder.a(offerEntry.type),            status
                    );
            array[i] = createOfferUploadEntry;
        }

        builder.h(OfferUploadRequestBuilder.createOfferUploadRequest(builder,
                OfferUploadRequestBuilder.createOfferEntriesVector(builder, array))
        );
        OfferApiUtils.writeEncryptedBody(builder, sink);
    }
}
