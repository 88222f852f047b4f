/*
 * Writes the SessionRecord FlatBuffers table and its offset vectors. createRecordTable places 22
 * fields, and all their child offsets must have been built before it is called. The vector helpers
 * turn arrays of table or string offsets into vectors for the tags, records and labels fields.
 */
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
    public static int createRecordTable(FlatBufferBuilder builder, int clientId, long time, short flags, int packageName,
                                        int model, int network, int manufacturer, int versionCode, int channel, long firstInstallTime, long lastUpdateTime,
                                        int tags, int records, int adc, int labels, int locale, int sdkInt, int osVersion, int screen, int newClientId, int kind) {
        // Fields are added largest first (8-byte longs, then 4-byte values, then the short), which
        // keeps alignment padding low. Any value equal to its default of 0 is not written.
        builder.startObject(22);
        builder.addLong(11, lastUpdateTime, 0L);
        builder.addLong(10, firstInstallTime, 0L);
        builder.addLong(2, time, 0L);
        builder.addOffset(21, kind, 0);
        builder.addOffset(20, newClientId, 0);
        builder.addOffset(19, screen, 0);
        builder.addOffset(18, osVersion, 0);
        // addInt is used here and for slots 8 and 14 instead of addOffset, which writes offsets; these hold
        // plain ints.
        builder.addInt(17, sdkInt, 0);
        builder.addOffset(16, locale, 0);
        builder.addOffset(15, labels, 0);
        builder.addInt(14, adc, 0);
        builder.addOffset(13, records, 0);
        builder.addOffset(12, tags, 0);
        builder.addOffset(9, channel, 0);
        builder.addInt(8, versionCode, 0);
        builder.addOffset(7, manufacturer, 0);
        builder.addOffset(6, network, 0);
        builder.addOffset(5, model, 0);
        builder.addOffset(4, packageName, 0);
        // Passing 0, the default, leaves slot 1 absent in every record.
        builder.addOffset(1, 0, 0);
        builder.addOffset(0, clientId, 0);
        // flags is the only 2-byte field, so it is added last.
        builder.addShort(3, flags, 0);
        return builder.endObject();
    }

    /**
     * 生成偏移量数组的偏移量
     * */
    public static int createTagsVector(FlatBufferBuilder builder, int[] data) {
        // Builds a vector of 4-byte offsets aligned to 4. The builder writes back to front, so
        // elements are added in reverse to keep data[0] first.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--)
            builder.addOffset(data[i]);
        return builder.endVector();
    }

    /**
     * 生成偏移量数组的偏移量
     * */
    public static int createRecordsVector(FlatBufferBuilder builder, int[] data) {
        // Same layout as createTagsVector; it is used for the record-entry vector.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--)
            builder.addOffset(data[i]);
        return builder.endVector();
    }

    /**
     * 生成偏移量数组的偏移量
     * */
    public static int createLabelsVector(FlatBufferBuilder builder, int[] data) {
        // Same layout as the tags vector, used for the labels field.
        builder.startVector(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--)
            builder.addOffset(data[i]);
        return builder.endVector();
    }

}
