/*
 * Read-only FlatBuffers view of the check response: once a buffer is attached, each getter finds
 * its field through the table's vtable and decodes it, or returns null or 0 when the field is
 * absent.
 */
package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OfferCheckResponse extends Table {
    public static OfferCheckResponse getRootAsOfferCheckResponse(ByteBuffer byteBuffer) {
        return attachBuffer(byteBuffer, new OfferCheckResponse());
    }

    public static OfferCheckResponse attachBuffer(ByteBuffer byteBuffer,
            OfferCheckResponse offerCheckResponse) {
        // Sets little-endian order on the caller's buffer itself, then reads the root table offset
        // stored at the current position and adds that position to locate the table.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return offerCheckResponse.init(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public OfferCheckResponse init(int offset, ByteBuffer byteBuffer) {
        this.bb_pos = offset;
        this.bb = byteBuffer;
        return this;
    }

    public String getLogId() {
        // Vtable slot 4 is field 0; slots step by two, so 6, 8 and 10 are fields 1 to 3.
        int byteOffset = this.__offset(4);
        return (byteOffset != 0) ? this.__string(byteOffset + this.bb_pos) : null;
    }

    public int getErrorCode() {
        int byteOffset = this.__offset(6);
        return (byteOffset != 0)? this.bb.getInt(byteOffset + this.bb_pos) : 0;
    }

    public String getErrorMsg() {
        int byteOffset = this.__offset(8);
        return (byteOffset != 0) ? this.__string(byteOffset + this.bb_pos): null;
    }

    public String getOfferResourceId(int relativeIdx) {
        int byteOffset = this.__offset(10);
        // relativeIdx is not range-checked here, so callers keep it below
        // getOfferResourceIdsLength(); each element is a 4-byte offset to a string.
        return (byteOffset != 0) ? this.__string(this.__vector(byteOffset) + relativeIdx * 4) : null;
    }

    public int getOfferResourceIdsLength() {
        int byteOffset = this.__offset(10);
        return (byteOffset != 0) ? this.__vector_len(byteOffset) : 0;
    }
}
