/*
 * Encodes one ad-statistics record as a FlatBuffers table of eleven scalar slots: error codes,
 * product, offer, campaign, package and platform ids, ad type, ad source and real price. Callers
 * either use encodeRecord in one step, or call startObject(11) themselves, then any of the add
 * methods, then endAdStatRecord. The offset that comes back is what a parent table or finish call
 * needs to point at this record.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

/**
 * Builds one flat record in a FlatBufferBuilder. Every field defaults to zero, so a field holding its
 * default may be left out of the encoded table.
 */
public final class AdStatRecord extends Table {
  /**
   * Opens an object with eleven slots, writes every field, closes it and returns the table offset.
   * The slot order is fixed by the add methods and not by the call order here. Putting the 8-byte
   * long first, the 4-byte ints next and the single byte last keeps alignment padding small. The
   * builder must not already be inside another object when this is called.
   */
  public static int encodeRecord(FlatBufferBuilder b, int errorCode, int productId, long productErrCode, byte adType, int offerId, int offerErrCode, int campaignId, int packageId, int platformId, int adSource, int realPrice) {
    b.startObject(11);
    AdStatRecord.addProductErrCode(b, productErrCode);
    AdStatRecord.addRealPrice(b, realPrice);
    AdStatRecord.addAdSource(b, adSource);
    AdStatRecord.addPlatformId(b, platformId);
    AdStatRecord.addPackageId(b, packageId);
    AdStatRecord.addCampaignId(b, campaignId);
    AdStatRecord.addOfferErrCode(b, offerErrCode);
    AdStatRecord.addOfferId(b, offerId);
    AdStatRecord.addProductId(b, productId);
    AdStatRecord.addErrorCode(b, errorCode);
    AdStatRecord.addAdType(b, adType);
    return endAdStatRecord(b);
  }

  public static void addErrorCode(FlatBufferBuilder builder, int value) {
    builder.addInt(0, value, 0);
  }

  public static void addProductId(FlatBufferBuilder builder, int value) {
    builder.addInt(1, value, 0);
  }

  public static void addProductErrCode(FlatBufferBuilder builder, long value) {
    // Slot 2 is the only 8-byte field. As with the others, a value equal to the 0L default is not
    // written unless the builder forces defaults.
    builder.addLong(2, value, 0L);
  }

  public static void addAdType(FlatBufferBuilder builder, byte value) {
    // Slot 3 holds a single byte, so callers pass any ad type already narrowed to the range
    // -128..127.
    builder.addByte(3, value, 0);
  }

  public static void addOfferId(FlatBufferBuilder builder, int value) {
    builder.addInt(4, value, 0);
  }

  public static void addOfferErrCode(FlatBufferBuilder builder, int value) {
    builder.addInt(5, value, 0);
  }

  public static void addCampaignId(FlatBufferBuilder builder, int value) {
    builder.addInt(6, value, 0);
  }

  public static void addPackageId(FlatBufferBuilder builder, int value) {
    builder.addInt(7, value, 0);
  }

  public static void addPlatformId(FlatBufferBuilder builder, int value) {
    builder.addInt(8, value, 0);
  }

  public static void addAdSource(FlatBufferBuilder builder, int value) {
    builder.addInt(9, value, 0);
  }

  public static void addRealPrice(FlatBufferBuilder builder, int value) {
    builder.addInt(10, value, 0);
  }

  public static int endAdStatRecord(FlatBufferBuilder builder) {
    // Closes the object that startObject opened and returns its offset in the builder's buffer.
    return builder.endObject();
  }
}
