/*
 * Writes a four-field FlatBuffers table: field 0 is an offset, fields 1 and 2 are ints, and field
 * 3 is a boolean. Each field is stored only when it differs from its default of 0 or false.
 * createTable needs the builder to have no other object open, and the offset must already point
 * into this builder.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class AdTableBuilder extends Table {
    public static int createTable(FlatBufferBuilder builder, int i, int i2, int i3, boolean z) {
        // The 4-byte fields are added before the 1-byte boolean to keep alignment padding small.
        // Field slots follow the numbers passed, not the call order.
        builder.startObject(4);
        addFieldTwo(builder, i3);
        addFieldOne(builder, i2);
        addFieldZero(builder, i);
        addFieldThree(builder, z);
        return endTable(builder);
    }

    public static void addFieldZero(FlatBufferBuilder builder, int i) {
        builder.addOffset(0, i, 0);
    }

    public static void addFieldOne(FlatBufferBuilder builder, int i) {
        builder.addInt(1, i, 0);
    }

    public static void addFieldTwo(FlatBufferBuilder builder, int i) {
        builder.addInt(2, i, 0);
    }

    public static void addFieldThree(FlatBufferBuilder builder, boolean z) {
        builder.addBoolean(3, z, false);
    }

    public static int endTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }
}
