/*
 * Reads the root table of a FlatBuffers buffer: label and description strings, flags, priority,
 * count, a vector of NestedTable items and a timestamp. getRootAs locates the table, and the
 * getters return null or 0 for absent fields.
 */
package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Schema中根表的读取类
 * */
public final class RootTable extends Table {

    public static RootTable getRootAs(ByteBuffer _bb) {
        RootTable retObj = new RootTable();
        // FlatBuffers data is little-endian, so the passed buffer's byte order is changed to
        // match.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The first 4 bytes hold the root table offset relative to the current position; e.g.
        // position 0 with value 28 puts the table at byte 28.
        retObj.bb_pos = _bb.getInt(_bb.position()) + _bb.position();
        retObj.bb = _bb;
        return retObj;
    }

    public final String getLabel() {
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final short getFlags() {
        int o = __offset(6);
        return o != 0 ? bb.getShort(o + bb_pos) : 0;
    }

    public final short getPriority() {
        int o = __offset(8);
        return o != 0 ? bb.getShort(o + bb_pos) : 0;
    }

    public final int getCount() {
        int o = __offset(10);
        return o != 0 ? bb.getInt(o + bb_pos) : 0;
    }

    public final String getDescription() {
        int o = __offset(12);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final NestedTable getItem(int j) {
        // Each call allocates a new NestedTable; j must be below getItemCount().
        NestedTable obj = new NestedTable();
        int o = __offset(14);
        return o != 0 ? obj.wrap(__indirect(__vector(o) + j * 4), bb) : null;
    }

    public final int getItemCount() {
        int o = __offset(14);
        return o != 0 ? __vector_len(o) : 0;
    }

    public final long getTimestamp() {
        // An absent timestamp reads as 0.
        int o = __offset(16);
        return o != 0 ? bb.getLong(o + bb_pos) : 0;
    }

}
