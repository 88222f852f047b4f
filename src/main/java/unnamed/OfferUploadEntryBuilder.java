package unnamed;

public final class OfferUploadEntryBuilder extends FlatBufferTable {
    public static int createOfferUploadEntry(FlatBufferBuilder builder,
            int offerResourceId,      int landingUrl,
            int description,          int iconUrl,
            int bannerUrl,            int category,
            int type,                 int status) {
        builder.f(8);
        addStatus(builder,          status);
        addType(builder,            type);
        addCategory(builder,        category);
        addBannerUrl(builder,       bannerUrl);
        addIconUrl(builder,         iconUrl);
        addDescription(builder,     description);
        addLandingUrl(builder,      landingUrl);
        addOfferResourceId(builder, offerResourceId);
        return endOfferUploadEntry(builder);
    }

    public static void addOfferResourceId(FlatBufferBuilder builder,
            int offerResourceId) {
        builder.c(0, offerResourceId, 0);
    }

    public static void addLandingUrl(FlatBufferBuilder builder,
            int landingUrl) {
        builder.c(1, landingUrl, 0);
    }

    public static void addDescription(FlatBufferBuilder builder,
            int description) {
        builder.c(2, description, 0);
    }

    public static void addIconUrl(FlatBufferBuilder builder,
            int iconUrl) {
        builder.c(3, iconUrl, 0);
    }

    public static void addBannerUrl(FlatBufferBuilder builder,
            int bannerUrl) {
        builder.c(4, bannerUrl, 0);
    }

    public static void addCategory(FlatBufferBuilder builder,
            int category) {
        builder.c(5, category, 0);
    }

    public static void addType(FlatBufferBuilder builder,
            int type) {
        builder.c(6, type, 0);
    }

    public static void addStatus(FlatBufferBuilder builder,
            int status) {
        builder.c(7, status, 0);
    }

    public static int endOfferUploadEntry(FlatBufferBuilder builder) {
        return builder.e();
    }
}
