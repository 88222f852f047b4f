package unnamed;

/**
 * Schema TripleTable 的生成逻辑
 * */
public final class TripleTableBuilder extends Table {

    /**
     * 创建TripleTable并返回其偏移量
     * */
    public static int createTripleTable(FlatBufferBuilder builder, int k, int vectorOffset, int v) {
        // Starts a 3-field table. Fields are added from the highest slot down and end() returns
        // the table offset.
        builder.f(3);
        builder.b(2, v, 0);
        builder.c(1, vectorOffset, 0);
        builder.c(0, k, 0);
        return builder.e();
    }

    /**
     * 生成int类型数组的偏移量
     * */
    public static int createIntVector(FlatBufferBuilder builder, int[] data) {
        // Vector of 4-byte ints. Elements are pushed last to first so they read back in order.
        builder.a(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--)
            builder.d(data[i]);
        return builder.b();
    }

}
