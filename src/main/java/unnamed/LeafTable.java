package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Schema中NestedTable子表的读取类
 * */
public final class LeafTable extends Table {

    /**
     * Reuses this object without copying: bb_pos points at the table inside the shared buffer.
     */
    public final LeafTable wrap(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

    /**
     * An attribute of the synced key: its name (slot 0) and value (slot 1).
     */
    public final String getName() {
        // Vtable offset 4 is field slot 0. An offset of 0 means the field is absent, which gives
        // null.
        int o = __offset(4);
        return o != 0 ? __string(o + bb_pos) : null;
    }

    public final String getValue() {
        int o = __offset(6);
        return o != 0 ? __string(o + bb_pos) : null;
    }

}
