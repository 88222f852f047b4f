package unnamed;

public final class OfferUploadRequestBuilder extends FlatBufferTable {
    public static int createOfferUploadRequest(FlatBufferBuilder builder, int offerEntriesOffset) {
        builder.f(1);
        addOfferEntries(builder, offerEntriesOffset);
        return endOfferUploadRequest(builder);
    }

    // offer entries offset: offset of the entries vector
    public static void addOfferEntries(FlatBufferBuilder builder,
            int offerEntriesOffset) {
        builder.c(0, offerEntriesOffset, 0);
    }

    public static int createOfferEntriesVector(FlatBufferBuilder builder, int[] ints) {
        builder.a(4, ints.length, 4);
        int i = ints.length - 1;
        while (i >= 0) {
            builder.e(ints[i]);
            i--;
        }
        return builder.b();
    }

    public static int endOfferUploadRequest(FlatBufferBuilder builder) {
        return builder.e();
    }
}
