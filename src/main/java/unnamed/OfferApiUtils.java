/*
 * Shared helpers for the offer endpoints: the base URL, the binary media type, and the byte XOR
 * transform applied to request bodies before sending and to response bytes before FlatBuffers
 * decoding.
 */
package unnamed;

import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.MediaType;
import okio.BufferedSink;

import org.galvalor.stark.common.Utils;
import org.galvalor.stark.openapi.StarkConfig;

public class OfferApiUtils {

    public static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Returns the configured offer server URL, or a built-in default when that setting is null or
     * empty; each endpoint appends its own path.
     */
    public static String getBaseUrl() {
        String baseUrl = StarkConfig.getOfferServerUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "http://api.example/v1/offer/";
        }
        return baseUrl;
    }

    /**
     * Only the finished FlatBuffer is written: body holds builder.offset() bytes copied from
     * position, where the finished data starts; e.g. capacity 1024 and position 960 give 64 bytes
     * taken from index 960.
     */
    public static void writeEncryptedBody(FlatBufferBuilder builder, BufferedSink sink) throws IOException {
        ByteBuffer byteBuffer = builder.dataBuffer();
        byte[] array = byteBuffer.array();
        int position = byteBuffer.position();
        byte[] body = new byte[builder.offset()];
        // the whole backing array is obfuscated, then the finished region is copied out
        xorBuffer(array);
        System.arraycopy(array, position, body, 0, body.length);
        sink.write(body);
    }

    public static void xorBuffer(byte[] bytes) {
        Utils.xor((byte) 127, bytes);
    }
}
