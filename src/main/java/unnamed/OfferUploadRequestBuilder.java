/*
 * Writes the upload request's root table, whose single field, slot 0, points at a vector of entry
 * table offsets.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class OfferUploadRequestBuilder extends Table {
    public static int createOfferUploadRequest(FlatBufferBuilder builder, int offerEntriesOffset) {
        builder.startObject(1);
        addOfferEntries(builder, offerEntriesOffset);
        return endOfferUploadRequest(builder);
    }

    // offer entries offset: offset of the entries vector
    public static void addOfferEntries(FlatBufferBuilder builder,
            int offerEntriesOffset) {
        builder.addOffset(0, offerEntriesOffset, 0);
    }

    public static int createOfferEntriesVector(FlatBufferBuilder builder, int[] ints) {
        // Vectors are filled back to front, so offsets go in last to first and the entries keep
        // list order when read.
        builder.startVector(4, ints.length, 4);
        int i = ints.length - 1;
        while (i >= 0) {
            builder.addOffset(ints[i]);
            i--;
        }
        return builder.endVector();
    }

    public static int endOfferUploadRequest(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
