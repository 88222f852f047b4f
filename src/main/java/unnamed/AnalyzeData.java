/*
 * Holds the ad details a parser extracts (advertiser, package, bid and charge prices, type,
 * headline) as plain strings. AnalyzeReporter copies them into event bundles, and toString prints
 * them with empty values shown as null.
 */
package unnamed;

import android.text.TextUtils;

public class AnalyzeData {
    public String advertiser;
    public String pkg;
    public String bidPrice;
    public String chargePrice;
    public String type;
    public String headline;

    @Override
    public String toString() {
        // Headline is printed first, and this is the only place it is used: AnalyzeReporter copies
        // every other field into bundles, but not headline.
        return String.format("AnalyzeData = [headline = %s, advertiser = %s, pkg = %s, "
                + "bid_price = %s, charge_price = %s, type = %s]",
                nullIfEmpty(headline),
                nullIfEmpty(advertiser),
                nullIfEmpty(pkg),
                nullIfEmpty(bidPrice),
                nullIfEmpty(chargePrice),
                nullIfEmpty(type));
    }

    /**
     * @param content text to show
     * @return "null" if the text is empty, else the text
     */
    private String nullIfEmpty(String content) {
        return TextUtils.isEmpty(content) ? "null" : content;
    }
}
