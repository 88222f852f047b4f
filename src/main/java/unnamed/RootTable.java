package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Schema中根表的读取类
 * */
public final class RootTable extends Table {

    public static RootTable getRootAs(ByteBuffer _bb) {
        RootTable retObj = new RootTable();
        // FlatBuffers data is little-endian. The first int at position is the offset of the root
        // table relative to that position.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        retObj.a = _bb.getInt(_bb.position()) + _bb.position();
        retObj.b = _bb;
        return retObj;
    }

    public final String getLabel() {
        int o = a(4);
        // A field offset of 0 means the field is missing, so null is returned for strings and 0
        // for numbers.
        return o != 0 ? c(o + a) : null;
    }

    public final short getFlags() {
        int o = a(6);
        return o != 0 ? b.getShort(o + a) : 0;
    }

    public final short getPriority() {
        int o = a(8);
        return o != 0 ? b.getShort(o + a) : 0;
    }

    public final int getCount() {
        int o = a(10);
        return o != 0 ? b.getInt(o + a) : 0;
    }

    public final String getDescription() {
        int o = a(12);
        return o != 0 ? c(o + a) : null;
    }

    public final NestedTable getItem(int j) {
        NestedTable obj = new NestedTable();
        int o = a(14);
        // Items are 4-byte offset slots. Each slot is followed to the nested table it points to; j
        // is not bounds-checked.
        return o != 0 ? obj.wrap(b(e(o) + j * 4), b) : null;
    }

    public final int getItemCount() {
        int o = a(14);
        return o != 0 ? d(o) : 0;
    }

    public final long getTimestamp() {
        int o = a(16);
        return o != 0 ? b.getLong(o + a) : 0;
    }

}
