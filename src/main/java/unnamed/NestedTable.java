package unnamed;

import java.nio.ByteBuffer;

/**
 * Schema中嵌套表的实现类
 * */
public final class NestedTable extends Table {

    /**
     * 绑定表在ByteBuffer中的位置, 用于查询其中的内容
     * */
    public final NestedTable wrap(int _i, ByteBuffer _bb) {
        // Stores the table position and buffer. The object is changed in place and returned so
        // calls can be chained.
        a = _i;
        b = _bb;
        return this;
    }

    public final String getName() {
        int o = a(4);
        return o != 0 ? c(o + a) : null;
    }

    public final int getValue(int j) {
        int o = a(6);
        // Reads element j of the int vector directly. j must be below getValuesLength.
        return o != 0 ? b.getInt(e(o) + j * 4) : 0;
    }

    public final int getValuesLength() {
        int o = a(6);
        return o != 0 ? d(o) : 0;
    }

    public final int getWeight() {
        int o = a(8);
        return o != 0 ? b.getInt(o + a) : 0;
    }

    public final short getKind() {
        int o = a(10);
        return o != 0 ? b.getShort(o + a) : 0;
    }

    public final LeafTable getChild(int j) {
        LeafTable obj = new LeafTable();
        int o = a(12);
        // Returns null when the field is missing; otherwise j must be below getChildCount.
        return o != 0 ? obj.wrap(b(e(o) + j * 4), b) : null;
    }

    public final int getChildCount() {
        int o = a(12);
        return o != 0 ? d(o) : 0;
    }

    public final long getStamp() {
        int o = a(14);
        return o != 0 ? b.getLong(o + a) : 0L;
    }

}
