package org.galvalor.stark.openapi;

/**
 * Ad kinds; typeName is the strategy's "ad_type" code.
 */
public enum AdType {
    TYPE_NATIVE("0"),
    TYPE_INTERSTITIAL("1"),
    TYPE_BANNER_300X250("2"),
    TYPE_REWARD("3"),
    TYPE_BANNER_320X50("4"),
    TYPE_NATIVE_BANNER("5"),
    /**
     * For kinds that match none of the strategy codes above.
     */
    TYPE_UNKNOW("-1");

    public final String typeName;

    AdType(String typeName) {
        this.typeName = typeName;
    }
}
