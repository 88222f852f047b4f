package unnamed;

import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

/**
 * Schema中NestedTable子表的读取类
 * */
public final class LeafTable extends Table {

    public final LeafTable wrap(int _i, ByteBuffer _bb) {
        bb_pos = _i;
        bb = _bb;
        return this;
    }

}
