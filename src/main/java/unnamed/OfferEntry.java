/*
 * One stored offer: its resource id plus display and status strings, each with a non-null default.
 */
package unnamed;

import android.text.TextUtils;

public class OfferEntry {
    public String offerResourceId;
    public String landingUrl = "";
    public String description = "";
    public String iconUrl = "";
    public String bannerUrl = "";
    public String category = "";
    public String type = "-1";
    public String status = "";

    /**
     * The id is stored as given; every other argument replaces its default only when it is
     * non-null and non-empty, so type "" stays "-1" and a null description stays "". All fields
     * but the id are therefore non-null when upload passes them to createString.
     */
    public OfferEntry(String offerID, String landingUrl, String description,
            String iconUrl, String bannerUrl,
            String category, String type, String status) {
        this.offerResourceId = offerID;

        if (!TextUtils.isEmpty(landingUrl)) {
            this.landingUrl = landingUrl;
        }
        if (!TextUtils.isEmpty(description)) {
            this.description = description;
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            this.iconUrl = iconUrl;
        }
        if (!TextUtils.isEmpty(bannerUrl)) {
            this.bannerUrl = bannerUrl;
        }
        if (!TextUtils.isEmpty(category)) {
            this.category = category;
        }
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        }
        if (!TextUtils.isEmpty(status)) {
            this.status = status;
        }

    }
}
