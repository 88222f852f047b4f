/*
 * Builds an offer from one JSON object at receipt, turning its relative ttl into an absolute
 * wall-clock expiry and its arrays into lists. A missing array gives an empty list, so callers
 * such as AthenaClickHandler.fire and AthenaParser can iterate without null checks. The lists are
 * returned as held, not copied.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An offer of the Athena server: the advertised app, where a click leads, its creatives and its
 * tracking URLs. It expires ttl seconds after it was received (never when ttl is 0).
 */
public class AthenaOffer {
    private final String offerId;
    private final String packageName;
    private final String landingUrl;
    private final String deepLink;
    private final int actionType;
    private final long expireAt;
    private final List<AthenaCreative> creatives = new ArrayList<AthenaCreative>();
    private final List<String> imgPros;
    private final List<String> impressionUrls;
    private final List<String> clickUrls;

    AthenaOffer(JSONObject json) {
        offerId = json.optString("id");
        packageName = json.optString("pkg");
        landingUrl = json.optString("link");
        deepLink = json.optString("deepLink");
        actionType = json.optInt("action");
        long ttl = json.optLong("ttl");
        // ttl is in seconds: ttl 300 received at time t gives expireAt t + 300000 ms; a ttl of 0
        // or below gives 0, which isExpired treats as never expiring.
        expireAt = ttl > 0 ? System.currentTimeMillis() + ttl * 1000L : 0;
        JSONArray array = json.optJSONArray("creatives");
        // The null check sits in the loop condition, so an offer without "creatives" simply has
        // none.
        for (int i = 0; array != null && i < array.length(); i++) {
            creatives.add(new AthenaCreative(array.optJSONObject(i)));
        }
        imgPros = strings(json.optJSONArray("imgPros"));
        impressionUrls = strings(json.optJSONArray("impUrls"));
        clickUrls = strings(json.optJSONArray("clkUrls"));
    }

    /**
     * Returns an empty list, never null, when the key is missing.
     */
    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public boolean isExpired() {
        // Expired only strictly after expireAt, and only when an expiry was set.
        return expireAt > 0 && System.currentTimeMillis() > expireAt;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public int getActionType() {
        return actionType;
    }

    public List<AthenaCreative> getCreatives() {
        return creatives;
    }

    public List<String> getImgPros() {
        return imgPros;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public List<String> getClickUrls() {
        return clickUrls;
    }
}
