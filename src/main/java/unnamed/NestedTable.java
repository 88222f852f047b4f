/*
 * Reads one nested FlatBuffers table: a name string, an int vector, an interval, an index, a
 * vector of LeafTable children and a stamp. Each getter looks up its field in the vtable and
 * returns null or 0 when the field is absent.
 */
package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Schema中嵌套表的实现类
 * */
public final class NestedTable extends Table {

    /**
     * 绑定表在ByteBuffer中的位置, 用于查询其中的内容
     * */
    public final NestedTable wrap(int _i, ByteBuffer _bb) {
        // Rebinds this object to another position, so one instance can be reused across entries.
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    public final String getName() {
        // Vtable offsets 4, 6, and so on up to 14 are fields 0 to 5 (4 + 2 × id).
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final int getValue(int j) {
        int o = __offset(6);
        // j must be below getValuesLength(); element j lies 4 × j bytes after the vector start.
        return o != 0 ? bb.getInt(__vector(o) + j * 4) : 0;
    }

    public final int getValuesLength() {
        int o = __offset(6);
        return o != 0 ? __vector_len(o) : 0;
    }

    public final int getIntervalMinutes() {
        int o = __offset(8);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public final short getIndex() {
        int o = __offset(10);
        return o != 0 ? bb.getShort(o + bb_pos) : 0;
    }

    public final LeafTable getChild(int j) {
        // A new LeafTable is created on every call; j must be below getChildCount().
        LeafTable obj = new LeafTable();
        int o = __offset(12);
        return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null;
    }

    public final int getChildCount() {
        int o = __offset(12);
        return o != 0 ? __vector_len(o) : 0;
    }

    public final long getStamp() {
        int o = __offset(14);
        return o != 0 ? bb.getLong(o + bb_pos) : 0L;
    }

}
