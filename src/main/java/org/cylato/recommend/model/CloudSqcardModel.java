package org.cylato.recommend.model;

/**
 * One promoted card; its field names are the keys of the card list's JSON.
 */
public class CloudSqcardModel {
    /**
     * Renaming any field breaks parsing of the card list JSON, because the names are its keys.
     */
    private final String label;
    private final String link;
    private final String imageUrl;
    private final String packageName;

    public CloudSqcardModel(String label, String link, String imageUrl, String packageName) {
        this.label = label;
        this.link = link;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
    }
}
