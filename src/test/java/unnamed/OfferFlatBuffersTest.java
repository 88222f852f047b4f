package unnamed;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offer check and upload messages, written and read by field slot as the offer server does. */
@RunWith(RobolectricTestRunner.class)
public class OfferFlatBuffersTest {

    /** Reads a table of the offer schemas by slot number. */
    private static final class SlotReader extends Table {
        static SlotReader root(byte[] data) {
            ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            return new SlotReader().at(buf.getInt(0), buf);
        }

        SlotReader at(int pos, ByteBuffer buf) {
            bb_pos = pos;
            bb = buf;
            return this;
        }

        String string(int slot) {
            return __string(bb_pos + __offset(4 + 2 * slot));
        }

        int length(int slot) {
            return __vector_len(__offset(4 + 2 * slot));
        }

        String string(int slot, int i) {
            return __string(__vector(__offset(4 + 2 * slot)) + 4 * i);
        }

        SlotReader table(int slot, int i) {
            return new SlotReader().at(__indirect(__vector(__offset(4 + 2 * slot)) + 4 * i), bb);
        }
    }

    @Test
    public void checkRequestCarriesTheOfferIdsInOrder() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int[] ids = {b.createString("offer-1"), b.createString("offer-2")};
        b.finish(OfferCheckRequestBuilder.createOfferCheckRequest(b,
                OfferCheckRequestBuilder.createOfferIdsVector(b, ids)));

        SlotReader request = SlotReader.root(b.sizedByteArray());
        assertEquals(2, request.length(0));
        assertEquals("offer-1", request.string(0, 0));
        assertEquals("offer-2", request.string(0, 1));
    }

    @Test
    public void checkAndUploadResponsesAreRead() {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int logId = b.createString("log-9");
        int errorMsg = b.createString("partly");
        int wanted = b.createString("offer-2");
        b.startVector(4, 1, 4);
        b.addOffset(wanted);
        int ids = b.endVector();
        b.startObject(4);
        b.addOffset(0, logId, 0);
        b.addInt(1, 7, 0);
        b.addOffset(2, errorMsg, 0);
        b.addOffset(3, ids, 0);
        b.finish(b.endObject());
        byte[] data = b.sizedByteArray();

        OfferCheckResponse check = OfferCheckResponse.getRootAsOfferCheckResponse(ByteBuffer.wrap(data));
        assertEquals("log-9", check.getLogId());
        assertEquals(7, check.getErrorCode());
        assertEquals("partly", check.getErrorMsg());
        assertEquals(1, check.getOfferResourceIdsLength());
        assertEquals("offer-2", check.getOfferResourceId(0));

        // The upload response has the same first three slots.
        OfferUploadResponse upload = OfferUploadResponse.getRootAsOfferUploadResponse(ByteBuffer.wrap(data));
        assertEquals("log-9", upload.getLogId());
        assertEquals(7, upload.getErrorCode());
        assertEquals("partly", upload.getErrorMsg());
    }

    @Test
    public void uploadRequestCarriesEveryEntryField() {
        String[] fields = {"offer-2", "http://land", "desc", "http://icon", "http://banner", "game", "1", "shown"};
        FlatBufferBuilder b = new FlatBufferBuilder();
        int[] s = new int[fields.length];
        for (int i = 0; i < fields.length; i++) {
            s[i] = b.createString(fields[i]);
        }
        int entry = OfferUploadEntryBuilder.createOfferUploadEntry(b, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7]);
        b.finish(OfferUploadRequestBuilder.createOfferUploadRequest(b,
                OfferUploadRequestBuilder.createOfferEntriesVector(b, new int[] {entry})));

        SlotReader request = SlotReader.root(b.sizedByteArray());
        assertEquals(1, request.length(0));
        SlotReader read = request.table(0, 0);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], read.string(i));
        }
    }
}
