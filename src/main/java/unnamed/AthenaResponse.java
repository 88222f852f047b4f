package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Athena server's answer to an offer request: groups of offers, or the server's error
 * ("resCode" other than "0"). A request that did not reach the server carries a client error.
 */
public class AthenaResponse {
    public StrategyError error;
    private final List<List<AthenaOffer>> offerGroups = new ArrayList<List<AthenaOffer>>();

    AthenaResponse(StrategyError error) {
        this.error = error;
    }

    /** {"resCode":"0","resMsg":"","offers":[[offer, ...], ...]} */
    static AthenaResponse parse(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        // A missing resCode counts as "0", so an answer without it is a success.
        String code = root.optString("resCode", "0");
        AthenaResponse response = new AthenaResponse(
                "0".equals(code) ? null : new StrategyError(code, root.optString("resMsg")));
        JSONArray groups = root.optJSONArray("offers");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            // An entry that is not an array is added as an empty group, so group positions match
            // the server's.
            JSONArray group = groups.optJSONArray(i);
            List<AthenaOffer> offers = new ArrayList<AthenaOffer>();
            for (int j = 0; group != null && j < group.length(); j++) {
                // An entry that is not an object throws, which fails the whole parse.
                offers.add(new AthenaOffer(group.getJSONObject(j)));
            }
            response.offerGroups.add(offers);
        }
        return response;
    }

    /**
     * @param needOffers whether an answer without any offer group counts as a failure
     */
    public boolean isSuccess(boolean needOffers) {
        // Example: no error and no groups is a success only when needOffers is false.
        return error == null && (!needOffers || !offerGroups.isEmpty());
    }

    public List<List<AthenaOffer>> getOfferGroups() {
        return offerGroups;
    }
}
