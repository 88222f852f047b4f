/*
 * Describes one ad source: its type code, class name, tracking URL lists, display texts, loaded
 * native ads with a time-to-live, its echelon position and weight. parseConfig fills adPid and the
 * ad type from a JSON config, falling back to the class name. setClassName derives the short class
 * name. Freshness uses ttl against two start points: isExpired counts from loadTime, and isWaiting
 * counts from expireBase, which falls back to loadTime when unset. serializeAds turns the ads into
 * a JSON array string through NativeAdData.toJson.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.galvalor.stark.openapi.AdType;

/**
 * Holds one ad source's settings and loaded ads; an offer source has sourceType exactly "1", and
 * any other value, null included, is not one.
 */
@SuppressWarnings("unused")
public class AdEntry {
    private String sourceType;
    private String placementId;
    private String className;
    private String simpleClassName;
    private ArrayList<String> clickUrls;
    private ArrayList<String> impressionUrls;
    private ArrayList<String> trackers;
    private String title;
    private String description;
    private String iconUrl;
    private String callToAction;
    private String sourceName;
    private String packageName;
    private String landingUrl;
    private List<NativeAdData> ads;
    /**
     * Milliseconds, since it is added to times compared with System.currentTimeMillis(). Zero or
     * negative disables expiry in both isExpired and isWaiting.
     */
    private long ttl;
    /**
     * Start of the ttl window in isExpired, and the value expireBase falls back to.
     */
    private long loadTime;
    /**
     * Zero means unset. isWaiting then copies loadTime into it on first use, and afterwards a new
     * setLoadTime does not move it.
     */
    private long expireBase;
    private int echelonLevel;
    private int indexInEchelon;
    private String sourceKey;
    /**
     * Raw value. getWeight lifts zero or negative values to 1.
     */
    private int weight;
    private AdType adType;

    private String adPid;

    public boolean isOfferSource() {
        return "1".equals(sourceType);
    }


    public boolean hasAds() {
        // An entry that is not an offer source never reports ads, even when the list is non-empty.
        return isOfferSource() && !(ads == null || ads.size() == 0);
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
        // simpleClassName is only ever set here, so it always matches the latest className.
        simpleClassName = extractSimpleName(className);
    }

    public ArrayList<String> getClickUrls() {
        return clickUrls;
    }

    public void setClickUrls(ArrayList<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public ArrayList<String> getImpressionUrls() {
        return impressionUrls;
    }

    public void setImpressionUrls(ArrayList<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    public List<String> getTrackers() {
        return trackers;
    }

    public void setTrackers(ArrayList<String> trackers) {
        this.trackers = trackers;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public List<NativeAdData> getAds() {
        return ads;
    }

    public void setAds(List<NativeAdData> ads) {
        this.ads = ads;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setExpireBase(long expireBase) {
        this.expireBase = expireBase;
    }

    public int getEchelonLevel() {
        return echelonLevel;
    }

    public void setEchelonLevel(int echelonLevel) {
        this.echelonLevel = echelonLevel;
    }

    public int getIndexInEchelon() {
        return indexInEchelon;
    }

    public void setIndexInEchelon(int indexInEchelon) {
        this.indexInEchelon = indexInEchelon;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public String getAdPid() {
        return adPid;
    }


    public boolean isExpired() {
        if (ttl <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        // Example: with loadTime 1000 and ttl 500, the entry is expired at now 1501 but not at
        // 1500.
        if (now > loadTime && now > loadTime + ttl) {
            return true;
        } else {
            return false;
        }
    }

    // True when there are no ads, or when the ads' ttl has run out since expireBase
    public boolean isWaiting() {
        if (!hasAds()) {
            return true;
        }
        if (ttl <= 0) {
            return false;
        }
        // This assignment is a lasting side effect of a read-only-looking check.
        if (expireBase == 0) {
            expireBase = loadTime;
        }
        long now = System.currentTimeMillis();
        // Example: with expireBase 2000 and ttl 300, isWaiting turns true from now 2301.
        if (now > expireBase && now > expireBase + ttl) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Two ads give "[a,b]" and no ads give "[]".
     */
    public String serializeAds() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        if (ads != null && ads.size() > 0) {
            for (NativeAdData ad : ads) {
                // After the opening bracket the length is 1, so a comma goes in only before the
                // second and later ads.
                if (stringBuilder.length() > 1) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(ad.toJson());
            }
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    public String getSimpleClassName() {
        return simpleClassName;
    }

    public int getWeight() {
        // Example: weight 0 or -4 gives 1, and 7 gives 7.
        return weight <= 0 ? 1 : weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * A recognised ad_type in the JSON wins. The class name is used only when the config is blank,
     * ad_type is missing, or ad_type is outside 0 to 5. A blank config leaves adPid unchanged.
     * Malformed JSON throws before any field is set, so adPid and adType both keep their previous
     * values.
     */
    public void parseConfig(String className, String configJson) {
        try {
            AdType adType = null;
            if (!JsonUtils.isBlankOrNull(configJson)) {
                JSONObject jsonObject = new JSONObject(configJson);
                String adPid = jsonObject.optString("ad_pid");
                // optString gives an empty string for a missing key, so a missing or empty ad_pid
                // falls back to a fixed default.
                if (TextUtils.isEmpty(adPid)) {
                    adPid = "athena_offer";
                }
                this.adPid = adPid;
                // Missing or non-numeric values read as -1, which matches no case and leaves
                // adType null for the class-name fallback.
                switch (jsonObject.optInt("ad_type", -1)) {
                    case 0:
                        adType = AdType.TYPE_NATIVE;
                        break;
                    case 1:
                        adType = AdType.TYPE_INTERSTITIAL;
                        break;
                    case 2:
                        adType = AdType.TYPE_BANNER_300X250;
                        break;
                    case 3:
                        adType = AdType.TYPE_REWARD;
                        break;
                    case 4:
                        adType = AdType.TYPE_BANNER_320X50;
                        break;
                    case 5:
                        adType = AdType.TYPE_NATIVE_BANNER;
                        break;
                }
            }
            if (adType == null && !TextUtils.isEmpty(className)) {
                // Longer names are tested before the names they contain, such as NativeBanner
                // before Native and LiteBanner before Banner. A class name matching none of these
                // leaves adType null.
                if (className.contains("NativeBanner")) {
                    adType = AdType.TYPE_NATIVE_BANNER;
                } else if (className.contains("Native")) {
                    adType = AdType.TYPE_NATIVE;
                } else if (className.contains("Interstitial")) {
                    adType = AdType.TYPE_INTERSTITIAL;
                } else if (className.contains("LiteBanner")) {
                    adType = AdType.TYPE_BANNER_320X50;
                } else if (className.contains("Banner")) {
                    adType = AdType.TYPE_BANNER_300X250;
                } else if (className.contains("Reward")) {
                    adType = AdType.TYPE_REWARD;
                }
            }
            this.adType = adType;
        } catch (Exception ignored) {
        }
    }

    public AdType getAdType() {
        return adType;
    }

    /**
     * Empties the list in place rather than dropping it, which makes hasAds false.
     */
    public void clearAds() {
        if (ads != null) {
            ads.clear();
        }
    }

    /**
     * Returns the text after the last dot, so "a.b.Foo" gives "Foo" and a name without dots comes
     * back whole. A null className throws inside the try and yields "".
     */
    private String extractSimpleName(String className) {
        String osString = "";
        try {
            String[] strings = className.split("\\.");
            osString = strings[strings.length - 1];
        } catch (Exception ignored) {
        }
        return osString;
    }
}
