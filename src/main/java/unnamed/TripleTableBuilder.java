/*
 * Writes TripleTable entries, each holding a key string, an int vector and an index, and builds
 * the int vectors they use. Child offsets must be built before createTripleTable opens the table.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Schema TripleTable 的生成逻辑
 * */
public final class TripleTableBuilder extends Table {

    /**
     * 创建TripleTable并返回其偏移量
     * */
    public static int createTripleTable(FlatBufferBuilder builder, int keyOffset, int valuesOffset, int index) {
        builder.startObject(3);
        // Fields equal to 0 are omitted, so an index of 0 or an offset of 0 leaves that field
        // absent.
        builder.addInt(2, index, 0);
        builder.addOffset(1, valuesOffset, 0);
        builder.addOffset(0, keyOffset, 0);
        return builder.endObject();
    }

    /**
     * 生成int类型数组的偏移量
     * */
    public static int createIntVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // Elements are added in reverse because the builder writes back to front, which keeps
        // data[0] first.
        for (int i = data.length - 1; i >= 0; i--)
            builder.addInt(data[i]);
        return builder.endVector();
    }

}
