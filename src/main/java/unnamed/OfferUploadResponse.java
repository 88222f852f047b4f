/*
 * Read-only FlatBuffers view of the upload response with three fields, log id, error code and
 * message, in vtable slots 4, 6 and 8.
 */
package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OfferUploadResponse extends Table {
    public static OfferUploadResponse getRootAsOfferUploadResponse(ByteBuffer byteBuffer) {
        return attachBuffer(byteBuffer, new OfferUploadResponse());
    }

    public static OfferUploadResponse attachBuffer(ByteBuffer byteBuffer,
            OfferUploadResponse offerUploadResponse) {
        // Switches the caller's buffer to little-endian and adds the root offset stored at
        // position to that position.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return offerUploadResponse.init(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public OfferUploadResponse init(int offset, ByteBuffer byteBuffer) {
        this.bb_pos = offset;
        this.bb = byteBuffer;
        return this;
    }

    public String getLogId() {
        int i = this.__offset(4);
        
        return (i != 0) ? this.__string(i + this.bb_pos): null;
    }

    public int getErrorCode() {
        int i = __offset(6);
        // An absent field reads as 0, the same value the uploader treats as success.
        return (i != 0) ? bb.getInt(i + bb_pos) : 0;
    }

    public String getErrorMsg() {
        int i = __offset(8);
        return (i != 0) ? __string(i + bb_pos): null;
    }
}
