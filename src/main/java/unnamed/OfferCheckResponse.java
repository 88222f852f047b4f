package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OfferCheckResponse extends FlatBufferTable {
    public static OfferCheckResponse getRootAsOfferCheckResponse(ByteBuffer byteBuffer) {
        return attachBuffer(byteBuffer, new OfferCheckResponse());
    }

    public static OfferCheckResponse attachBuffer(ByteBuffer byteBuffer,
            OfferCheckResponse offerCheckResponse) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return offerCheckResponse.init(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public OfferCheckResponse init(int offset, ByteBuffer byteBuffer) {
        this.a = offset;
        this.b = byteBuffer;
        return this;
    }

    public String getLogId() {
        int byteOffset = this.a(4);
        return (byteOffset != 0) ? this.c(byteOffset + this.a) : null;
    }

    public int getErrorCode() {
        byte cType = 0;
        int byteOffset = this.a(6);
        return (byteOffset != 0)? this.b.getInt(byteOffset + this.a) : (int)cType;
    }

    public String getErrorMsg() {
        int byteOffset = this.a(8);
        return (byteOffset != 0) ? this.c(byteOffset + this.a): null;
    }

    public String getOfferResourceId(int relativeIdx) {
        int byteOffset = this.a(10);
        return (byteOffset != 0) ? this.c(this.e(byteOffset) + relativeIdx * 4) : null;
    }

    public int getOfferResourceIdsLength() {
        int byteOffset = this.a(10);
        return (byteOffset != 0) ? this.d(byteOffset) : 0;
    }
}
