package unnamed;

public final class OfferCheckRequestBuilder extends FlatBufferTable {
    public static int createOfferCheckRequest(FlatBufferBuilder builder, int offerIdsOffset) {
        builder.f(1);
        addOfferIds(builder, offerIdsOffset);
        return endOfferCheckRequest(builder);
    }

    // offer ids offset: offset of the ids vector
    public static void addOfferIds(FlatBufferBuilder builder, int offerIdsOffset) {
        builder.c(0, offerIdsOffset, 0);
    }

    public static int createOfferIdsVector(FlatBufferBuilder builder, int[] ints) {
        builder.a(4, ints.length, 4);
        int i = ints.length - 1;
        while (i >= 0){
            builder.e(ints[i]);
            i--;
        }
        return builder.b();
    }

    public static int endOfferCheckRequest(FlatBufferBuilder builder) {
        return builder.e();
    }
}
