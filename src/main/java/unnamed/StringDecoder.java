package unnamed;

/**
 * Stands where the SDK keeps its hidden strings. It decodes nothing: see ByteStringHelper.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(byte[] bytes) {
        // The result depends entirely on ByteStringHelper.fromBytes.
        return ByteStringHelper.fromBytes(bytes);
    }
}
