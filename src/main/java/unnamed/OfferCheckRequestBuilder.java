/*
 * Writes the check request's FlatBuffers root table, whose single field, slot 0, points at a
 * vector of string offsets.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class OfferCheckRequestBuilder extends Table {
    public static int createOfferCheckRequest(FlatBufferBuilder builder, int offerIdsOffset) {
        builder.startObject(1);
        addOfferIds(builder, offerIdsOffset);
        return endOfferCheckRequest(builder);
    }

    // offer ids offset: offset of the ids vector
    public static void addOfferIds(FlatBufferBuilder builder, int offerIdsOffset) {
        builder.addOffset(0, offerIdsOffset, 0);
    }

    public static int createOfferIdsVector(FlatBufferBuilder builder, int[] ints) {
        // FlatBuffers fills vectors back to front, so offsets are added last to first; ids [a,b,c]
        // are added c,b,a and read back as a,b,c.
        builder.startVector(4, ints.length, 4);
        int i = ints.length - 1;
        while (i >= 0){
            builder.addOffset(ints[i]);
            i--;
        }
        return builder.endVector();
    }

    public static int endOfferCheckRequest(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
