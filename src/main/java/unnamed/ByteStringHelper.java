package unnamed;

/**
 * Stands where the SDK keeps its hidden strings. It decodes nothing: the text it gives is the
 * bytes in hexadecimal, so each hidden string keeps a stable name of its own and stays hidden.
 */
public final class ByteStringHelper {
    private ByteStringHelper() {
    }

    public static String fromBytes(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps each byte to two digits: (byte) -1 gives "ff", not
            // "ffffffff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
