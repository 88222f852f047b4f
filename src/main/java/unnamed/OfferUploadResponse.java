package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class OfferUploadResponse extends FlatBufferTable {
    public static OfferUploadResponse getRootAsOfferUploadResponse(ByteBuffer byteBuffer) {
        return attachBuffer(byteBuffer, new OfferUploadResponse());
    }

    public static OfferUploadResponse attachBuffer(ByteBuffer byteBuffer,
            OfferUploadResponse offerUploadResponse) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return offerUploadResponse.init(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public OfferUploadResponse init(int offscet, ByteBuffer byteBuffer) {
        this.a = offscet;
        this.b = byteBuffer;
        return this;
    }

    public String getLogId() {
        int i = this.a(4);
        
        return (i != 0) ? this.c(i + this.a): null;
    }

    public int getErrorCode() {
        int i = a(6);
        return (i != 0) ? b.getInt(i + a) : 0;
    }

    public String getErrorMsg() {
        int i = a(8);
        return (i != 0) ? c(i + a): null;
    }
}
