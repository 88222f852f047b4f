package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Schema SessionRecord 生成代码
 * */
public final class SessionRecordBuilder extends Table {

    /**
     * 创建SessionRecord表并返回其偏移量
     * */
    public static int createRecordTable(FlatBufferBuilder builder, int u, long stamp, short flags, int max,
                                        int stamp2, int ISP, int manufacturer, int versionCode, int C4, long isRoot, long MAC,
                                        int AC, int trTable, int ADC, int LD, int AS, int androidVersion, int secondary, int gender, int other, int PRC) {
        // 22 fields. The 8-byte longs are added first, then 4-byte values, and the short goes
        // last. Slot 1 always gets 0.
        builder.startObject(22);
        builder.addLong(11, MAC, 0L);
        builder.addLong(10, isRoot, 0L);
        builder.addLong(2, stamp, 0L);
        builder.addOffset(21, PRC, 0);
        builder.addOffset(20, other, 0);
        builder.addOffset(19, gender, 0);
        builder.addOffset(18, secondary, 0);
        // addInt is used here and for slots 8 and 14 instead of addOffset, which writes offsets; these hold
        // plain ints.
        builder.addInt(17, androidVersion, 0);
        builder.addOffset(16, AS, 0);
        builder.addOffset(15, LD, 0);
        builder.addInt(14, ADC, 0);
        builder.addOffset(13, trTable, 0);
        builder.addOffset(12, AC, 0);
        builder.addOffset(9, C4, 0);
        builder.addInt(8, versionCode, 0);
        builder.addOffset(7, manufacturer, 0);
        builder.addOffset(6, ISP, 0);
        builder.addOffset(5, stamp2, 0);
        builder.addOffset(4, max, 0);
        builder.addOffset(1, 0, 0);
        builder.addOffset(0, u, 0);
        builder.addShort(3, flags, 0);
        return builder.endObject();
    }

    /**
     * 生成偏移量数组的偏移量
     * */
    public static int createOffsetVector(FlatBufferBuilder builder, int[] data) {
        // Pushes table offsets from the end of data toward the start, giving a vector that reads
        // in data order.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--)
            builder.addOffset(data[i]);
        return builder.endVector();
    }

    /**
     * 生成偏移量数组的偏移量
     * */
    public static int createSecondOffsetVector(FlatBufferBuilder builder, int[] data) {
        // Same layout as createOffsetVector; it is used for the record-entry vector.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--)
            builder.addOffset(data[i]);
        return builder.endVector();
    }

    /**
     * 生成偏移量数组的偏移量
     * */
    public static int createThirdOffsetVector(FlatBufferBuilder builder, int[] data) {
        // Same layout again; it is used for the labels vector.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--)
            builder.addOffset(data[i]);
        return builder.endVector();
    }

}
