// Stand-in for the vendor's cloud and analytics servers, as endpoints of the StandInServer:
// the attribute sync (FlatBuffers in and out), the file sync (a JSON list, then each file's
// content) and the analytics batches (kept by the server as received).
package standin;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudEndpoints {
    public static final String ATTRIBUTES = "/v6/c/u";
    public static final String FILE_LIST = "/v6/f/u";
    public static final String FILE = "/v6/f/d";
    public static final String ANALYTICS = "/";

    /** The attributes the server holds, by key. */
    public final Map<String, Map<String, String>> attributes = new ConcurrentHashMap<>();
    /** How long the client keeps an answered key before asking again. */
    public volatile int intervalMinutes = 60;
    /** The files the server lists, name to content. */
    public final Map<String, String> files = new ConcurrentHashMap<>();

    private CloudEndpoints() {
    }

    public static CloudEndpoints install(StandInServer server) {
        final CloudEndpoints cloud = new CloudEndpoints();
        server.on(ATTRIBUTES, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) {
                return cloud.answerAttributes(request.body);
            }
        }).on(FILE_LIST, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) throws IOException {
                return cloud.listFiles(request.host);
            }
        }).on(FILE, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) throws IOException {
                String content = cloud.files.get(URLDecoder.decode(request.query.substring(2), "UTF-8"));
                return content != null ? content.getBytes(StandardCharsets.UTF_8) : null;
            }
        }).on(ANALYTICS, new StandInServer.Endpoint() {
            @Override
            public byte[] answer(StandInServer.Request request) {
                return "{}".getBytes(StandardCharsets.UTF_8);
            }
        });
        return cloud;
    }

    /** The keys a sync request asks for (SessionRecord slot 13: [TripleTable{0 key}]). */
    public static List<String> requestedKeys(byte[] body) {
        Slots root = new Slots(ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN), -1);
        List<String> keys = new ArrayList<>();
        for (int i = 0; i < root.length(13); i++) {
            keys.add(root.table(13, i).string(0));
        }
        return keys;
    }

    /**
     * RootTable{1 flags = 0, 5 items}: per held key a NestedTable{0 name, 1 values = [version],
     * 2 interval, 3 index, 4 [LeafTable{0 name, 1 value}]}.
     */
    private byte[] answerAttributes(byte[] body) {
        FlatBufferBuilder b = new FlatBufferBuilder();
        List<Integer> items = new ArrayList<>();
        int index = 0;
        for (String key : requestedKeys(body)) {
            Map<String, String> attrs = attributes.get(key);
            if (attrs == null) {
                continue;
            }
            List<Integer> leaves = new ArrayList<>();
            for (Map.Entry<String, String> e : attrs.entrySet()) {
                int name = b.createString(e.getKey());
                int value = b.createString(e.getValue());
                b.startObject(2);
                b.addOffset(1, value, 0);
                b.addOffset(0, name, 0);
                leaves.add(b.endObject());
            }
            int children = vector(b, leaves);
            b.startVector(4, 1, 4);
            b.addInt(attrs.hashCode());
            int values = b.endVector();
            int name = b.createString(key);
            b.startObject(6);
            b.addOffset(0, name, 0);
            b.addOffset(1, values, 0);
            b.addInt(2, intervalMinutes, 0);
            b.addShort(3, (short) index++, 0);
            b.addOffset(4, children, 0);
            items.add(b.endObject());
        }
        int vec = vector(b, items);
        b.startObject(7);
        b.addOffset(5, vec, 0);
        b.finish(b.endObject());
        return b.sizedByteArray();
    }

    private byte[] listFiles(String host) throws IOException {
        StringBuilder json = new StringBuilder("{\"files\":[");
        for (Map.Entry<String, String> e : files.entrySet()) {
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                    .append("{\"name\":\"").append(e.getKey())
                    .append("\",\"url\":\"http://").append(host).append(FILE).append("?n=")
                    .append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append("\",\"version\":").append(e.getValue().hashCode()).append('}');
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int vector(FlatBufferBuilder b, List<Integer> offsets) {
        b.startVector(4, offsets.size(), 4);
        for (int i = offsets.size() - 1; i >= 0; i--) {
            b.addOffset(offsets.get(i));
        }
        return b.endVector();
    }

    /** Reads a FlatBuffers table by slot. */
    private static final class Slots extends Table {
        Slots(ByteBuffer buf, int pos) {
            bb = buf;
            bb_pos = pos < 0 ? buf.getInt(0) : pos;
        }

        int length(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? __vector_len(o) : 0;
        }

        Slots table(int slot, int i) {
            return new Slots(bb, __indirect(__vector(__offset(4 + 2 * slot)) + 4 * i));
        }

        String string(int slot) {
            int o = __offset(4 + 2 * slot);
            return o != 0 ? __string(bb_pos + o) : null;
        }
    }
}
