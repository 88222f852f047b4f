package unnamed;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

/**
 * Fetches Athena offers and reports their impressions. Both calls block: callers run them on a
 * background thread.
 */
public class AthenaOfferManager {
    /**
     * One shared instance, so offers kept by loadOffers are found later by reportImpression.
     */
    private static final AthenaOfferManager INSTANCE = new AthenaOfferManager();

    /** The offers received, by offer id, for their impression trackers. */
    private final Map<String, AthenaOffer> offers = new ConcurrentHashMap<String, AthenaOffer>();

    private final BaseResponseParser<AthenaResponse> parser = new BaseResponseParser<AthenaResponse>() {
        @Override
        public ApiResponse<AthenaResponse> parse(Response response) {
            // Any failure to read or parse the body gives data null, which loadOffers returns as
            // it is; nothing is thrown.
            try {
                return new ApiResponse<AthenaResponse>(AthenaResponse.parse(response.body().string()));
            } catch (Exception e) {
                return new ApiResponse<AthenaResponse>(null);
            }
        }
    };

    public static AthenaOfferManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param notPreload false when the offers are fetched ahead of a show
     * @return the server's answer (a client error when it could not be reached), or null when the
     * answer could not be read
     */
    public AthenaResponse loadOffers(Context context, String placementId, int count, boolean notPreload) {
        // The request's preload flag is the inverse of notPreload.
        ApiResponse<AthenaResponse> result = new HttpRequest<AthenaResponse>(context,
                new AthenaRequestBody(placementId, count, !notPreload), parser).execute();
        if (result.code != 0) {
            // -1: no connection ("3201"), -2: an HTTP error status ("3209")
            return new AthenaResponse(new StrategyError(result.code == -2 ? "3209" : "3201"));
        }
        if (result.data != null) {
            for (List<AthenaOffer> group : result.data.getOfferGroups()) {
                for (AthenaOffer offer : group) {
                    // Offers are kept by id across loads; a repeated id replaces the earlier
                    // offer.
                    offers.put(offer.getOfferId(), offer);
                }
            }
        }
        return result.data;
    }

    /** Calls the impression trackers of an offer received before. */
    public void reportImpression(Context context, String placementId, String offerId) {
        // A null id, or an id not received through loadOffers, is ignored.
        AthenaOffer offer = offerId != null ? offers.get(offerId) : null;
        if (offer != null) {
            AthenaClickHandler.fire(offer.getImpressionUrls());
        }
    }
}
