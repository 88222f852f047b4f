package unnamed;

public final class AdTableBuilder extends hw {
    /**
     * Starts a table with 4 fields. Fields are added out of index order, 2, 1, 0 then 3, and the
     * table offset is returned.
     */
    public static int createTable(hv builder, int i, int i2, int i3, boolean z) {
        builder.f(4);
        addFieldTwo(builder, i3);
        addFieldOne(builder, i2);
        addFieldZero(builder, i);
        addFieldThree(builder, z);
        return endTable(builder);
    }

    public static void addFieldZero(hv builder, int i) {
        builder.c(0, i, 0);
    }

    public static void addFieldOne(hv builder, int i) {
        builder.b(1, i, 0);
    }

    public static void addFieldTwo(hv builder, int i) {
        builder.b(2, i, 0);
    }

    public static void addFieldThree(hv builder, boolean z) {
        // A default of false means a false value may be left out of the table.
        builder.a(3, z, false);
    }

    public static int endTable(hv builder) {
        return builder.e();
    }
}
