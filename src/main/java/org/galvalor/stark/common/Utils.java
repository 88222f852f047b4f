package org.galvalor.stark.common;

public class Utils {

    /** XORs every byte of data with key, in place. */
    public static void xor(byte key, byte[] data) {
        // Running it again with the same key restores the original data.
        for (int i = 0; i < data.length; i++) {
            data[i] ^= key;
        }
    }
}
