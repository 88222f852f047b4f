package unnamed;

/**
 * Builds one flat record in a BufferBuilder. Every field defaults to zero, so a field holding its
 * default may be left out of the encoded table.
 */
public final class AdStatRecord extends BufferTable {
  public static int encodeRecord(BufferBuilder b, int errorCode, int productId, long productErrCode, byte adType, int offerId, int offerErrCode, int campaignId, int packageId, int platformId, int adSource, int realPrice) {
    // Opens a table with room for the eleven field slots 0 to 10 used by the writers below.
    b.startObject(11);
    // The long field is written first and the single byte last. This groups values by size, so
    // wider fields are laid down before narrower ones and less alignment padding is needed.
    AdStatRecord.writeTimestamp(b, productErrCode);
    AdStatRecord.writeTimeout(b, realPrice);
    AdStatRecord.writeDelay(b, adSource);
    AdStatRecord.writeBudget(b, platformId);
    AdStatRecord.writeLimit(b, packageId);
    AdStatRecord.writeOffset(b, campaignId);
    AdStatRecord.writeCount(b, offerErrCode);
    AdStatRecord.writeLength(b, offerId);
    AdStatRecord.writeFlags(b, productId);
    AdStatRecord.writeCode(b, errorCode);
    AdStatRecord.writeKind(b, adType);
    // Returns the offset of the finished table within the builder, for use by whatever refers to
    // it.
    final int o = finish(b);
    return o;
  }

  public static void writeCode(BufferBuilder builder, int value) {
    builder.addInt(0, value, 0);
  }

  public static void writeFlags(BufferBuilder builder, int value) {
    builder.addInt(1, value, 0);
  }

  public static void writeTimestamp(BufferBuilder builder, long value) {
    builder.addLong(2, value, 0L);
  }

  public static void writeKind(BufferBuilder builder, byte value) {
    builder.addByte(3, value, 0);
  }

  public static void writeLength(BufferBuilder builder, int value) {
    // Slots 4 and 6 are written with addOffset, not addInt, so the value must be an offset the
    // same builder has already produced.
    builder.addOffset(4, value, 0);
  }

  public static void writeCount(BufferBuilder builder, int value) {
    builder.addInt(5, value, 0);
  }

  public static void writeOffset(BufferBuilder builder, int value) {
    builder.addOffset(6, value, 0);
  }

  public static void writeLimit(BufferBuilder builder, int value) {
    builder.addInt(7, value, 0);
  }

  public static void writeBudget(BufferBuilder builder, int value) {
    builder.addInt(8, value, 0);
  }

  public static void writeDelay(BufferBuilder builder, int value) {
    builder.addInt(9, value, 0);
  }

  public static void writeTimeout(BufferBuilder builder, int value) {
    builder.addInt(10, value, 0);
  }

  /**
   * Closes the table opened by startObject. It must be called exactly once per startObject.
   */
  public static int finish(BufferBuilder builder) {
    return builder.endObject();
  }
}
