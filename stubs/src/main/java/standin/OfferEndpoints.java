// Stand-in for the vendor's offer server, as endpoints of the StandInServer: "check" answers which
// of the offer ids it receives it wants, "upload" keeps the offers it receives. Both speak
// FlatBuffers XOR 0x7F, as the client does.
package standin;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class OfferEndpoints {
    public static final String CHECK = "/v1/offer/check";
    public static final String UPLOAD = "/v1/offer/upload";

    /** The offer ids the server asks for when they are checked. */
    public final Set<String> wanted = ConcurrentHashMap.newKeySet();
    /** The error code the upload answers with (0: taken). */
    public volatile int uploadError;
    /** Each offer uploaded: offerResourceId, landingUrl, description, iconUrl, bannerUrl, category, type, status. */
    public final List<String[]> uploaded = new CopyOnWriteArrayList<>();

    private OfferEndpoints() {
    }

    public static OfferEndpoints install(StandInServer server) {
        final OfferEndpoints offers = new OfferEndpoints();
        server.on(CHECK, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) {
                return offers.check(request.body);
            }
        }).on(UPLOAD, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) {
                return offers.upload(request.body);
            }
        });
        return offers;
    }

    /** The ids of a check request (OfferCheckRequest{0 offerIds:[string]}). */
    public static List<String> checkedIds(byte[] body) {
        Slots root = Slots.root(body);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < root.length(0); i++) {
            ids.add(root.string(0, i));
        }
        return ids;
    }

    /** OfferCheckResponse{0 logId, 1 errorCode, 2 errorMsg, 3 offerResourceIds}: the wanted ones. */
    private byte[] check(byte[] body) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        List<Integer> ids = new ArrayList<>();
        for (String id : checkedIds(body)) {
            if (wanted.contains(id)) {
                ids.add(b.createString(id));
            }
        }
        b.startVector(4, ids.size(), 4);
        for (int i = ids.size() - 1; i >= 0; i--) {
            b.addOffset(ids.get(i));
        }
        int vector = b.endVector();
        int logId = b.createString("check");
        b.startObject(4);
        b.addOffset(3, vector, 0);
        b.addOffset(0, logId, 0);
        b.addInt(1, 0, -1);
        return finish(b, b.endObject());
    }

    /** Keeps OfferUploadRequest{0 entries:[OfferUploadEntry]}; answers OfferUploadResponse{0 logId, 1 errorCode}. */
    private byte[] upload(byte[] body) {
        int code = uploadError;
        if (code == 0) {
            Slots root = Slots.root(body);
            for (int i = 0; i < root.length(0); i++) {
                Slots entry = root.table(0, i);
                String[] fields = new String[8];
                for (int f = 0; f < fields.length; f++) {
                    fields[f] = entry.string(f);
                }
                uploaded.add(fields);
            }
        }
        FlatBufferBuilder b = new FlatBufferBuilder();
        int logId = b.createString("upload");
        b.startObject(3);
        b.addOffset(0, logId, 0);
        b.addInt(1, code, -1);
        return finish(b, b.endObject());
    }

    private static byte[] finish(FlatBufferBuilder b, int root) {
        b.finish(root);
        byte[] bytes = b.sizedByteArray();
        xor(bytes);
        return bytes;
    }

    private static void xor(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 0x7F;
        }
    }

    /** Reads a FlatBuffers table by slot. */
    private static final class Slots extends Table {
        Slots(ByteBuffer buf, int pos) {
            bb = buf;
            bb_pos = pos;
        }

        static Slots root(byte[] body) {
            byte[] bytes = body.clone();
            xor(bytes);
            ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            return new Slots(buf, buf.getInt(0));
        }

        int length(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? __vector_len(o) : 0;
        }

        Slots table(int slot, int i) {
            return new Slots(bb, __indirect(__vector(__offset(4 + 2 * slot)) + 4 * i));
        }

        String string(int slot, int i) {
            return __string(__vector(__offset(4 + 2 * slot)) + 4 * i);
        }

        String string(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? __string(bb_pos + o) : null;
        }
    }
}
