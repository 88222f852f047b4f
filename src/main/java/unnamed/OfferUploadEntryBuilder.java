/*
 * Writes one offer entry as a FlatBuffers table with eight string fields, slots 0 to 7 in the
 * order id, landing URL, description, icon URL, banner URL, category, type, status. The offsets
 * passed in must already exist in the same builder, because FlatBuffers does not allow creating
 * strings while a table is open.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class OfferUploadEntryBuilder extends Table {
    public static int createOfferUploadEntry(FlatBufferBuilder builder,
            int offerResourceId,      int landingUrl,
            int description,          int iconUrl,
            int bannerUrl,            int category,
            int type,                 int status) {
        // The add calls run from slot 7 down to 0; the slot numbers, not the call order, fix where
        // a reader finds each field.
        builder.startObject(8);
        addStatus(builder,          status);
        addType(builder,            type);
        addCategory(builder,        category);
        addBannerUrl(builder,       bannerUrl);
        addIconUrl(builder,         iconUrl);
        addDescription(builder,     description);
        addLandingUrl(builder,      landingUrl);
        addOfferResourceId(builder, offerResourceId);
        return endOfferUploadEntry(builder);
    }

    public static void addOfferResourceId(FlatBufferBuilder builder,
            int offerResourceId) {
        // A zero offset equals the default 0 and is not stored, so a reader sees that field as
        // absent.
        builder.addOffset(0, offerResourceId, 0);
    }

    public static void addLandingUrl(FlatBufferBuilder builder,
            int landingUrl) {
        builder.addOffset(1, landingUrl, 0);
    }

    public static void addDescription(FlatBufferBuilder builder,
            int description) {
        builder.addOffset(2, description, 0);
    }

    public static void addIconUrl(FlatBufferBuilder builder,
            int iconUrl) {
        builder.addOffset(3, iconUrl, 0);
    }

    public static void addBannerUrl(FlatBufferBuilder builder,
            int bannerUrl) {
        builder.addOffset(4, bannerUrl, 0);
    }

    public static void addCategory(FlatBufferBuilder builder,
            int category) {
        builder.addOffset(5, category, 0);
    }

    public static void addType(FlatBufferBuilder builder,
            int type) {
        builder.addOffset(6, type, 0);
    }

    public static void addStatus(FlatBufferBuilder builder,
            int status) {
        builder.addOffset(7, status, 0);
    }

    public static int endOfferUploadEntry(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
