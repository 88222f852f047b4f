/*
 * Reads the title, description, image, icon and call-to-action of one creative from its JSON
 * object once; a key the object lacks gives an empty string from optString rather than null.
 */
package unnamed;

import org.json.JSONObject;

/**
 * One creative of an Athena offer: the texts and images a native ad shows.
 */
public class AthenaCreative {
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String iconUrl;
    private final String callToAction;

    /**
     * Needs a non-null object; the values are fixed after construction.
     */
    AthenaCreative(JSONObject json) {
        title = json.optString("title");
        description = json.optString("desc");
        imageUrl = json.optString("image");
        iconUrl = json.optString("icon");
        callToAction = json.optString("cta");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }
}
