/*
 * Turns the strategy server's JSON reply into a StrategyResponse that holds one AdGroup per
 * requested placement id. parse reads the HTTP body and passes it to parseResult. parseResult
 * reads the top-level status and, for a result of 1, reads the data object. Each placement's
 * "adorder" is a list of tiers, and each tier is a list of ad entries; parsePlacement and parseAd
 * convert them, and parseNativeAds and parseNativeItems fill native creatives. Problems come back
 * as null data or as StrategyError objects stored on an AdGroup, never as thrown exceptions.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.openapi.AdType;

public class AdResponseParser extends BaseResponseParser<StrategyResponse> {
	/**
	 * Only these ids are looked up under data; other placement keys in the reply are ignored.
	 */
	private List<String> pids;

	public AdResponseParser(String... pids){
		this.pids = JsonUtils.arrayToList(pids);
	}

	@Override
	public ApiResponse<StrategyResponse> parse(Response response) {
		String json = null;
		try {
			// An IOException leaves json null, which parseResult treats the same as an empty
			// reply.
			json = response.body().string();
		} catch (IOException e) {
		}
		// Groups parsed from a network reply get type "3"; NetworkAdProvider passes "-1" when it
		// parses a local file.
		return parseResult(pids, json, "3");
	}

	/**
	 * Builds a StrategyResponse from the server JSON. Empty or unparsable input, or a result of 1 without
	 * a data object, gives a response with null data rather than an exception.
	 */
	public static ApiResponse<StrategyResponse> parseResult(List<String> pids, String json, String type){
		if(TextUtils.isEmpty(json)){
			return new ApiResponse<StrategyResponse>(null);
		}

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
		} catch (JSONException e) {
			return new ApiResponse<StrategyResponse>(null);
		}

		// The top-level fields: "result", "code", "msg" (the message) and "logId".
		int result = jsonObj.optInt("result");
		int code = jsonObj.optInt("code");
		String message = jsonObj.optString("msg");
		String logId = jsonObj.optString("logId");

		StrategyResponse strategyResponse = new StrategyResponse();
		strategyResponse.setResult(result);
		strategyResponse.setCode(code);
		strategyResponse.setMessage(message);
		strategyResponse.setLogId(logId);

		// The status fields are kept so callers can read code and message, but no ad groups are
		// parsed.
		if(result != 1){
			return new ApiResponse<StrategyResponse>(strategyResponse);
		}

		JSONObject dataObj = jsonObj.optJSONObject("data");
		// A result of 1 with no data object gives null data, the same outcome as unparsable JSON.
		if(dataObj == null){
			return new ApiResponse<StrategyResponse>(null);
		}
		// The reply's requestId becomes the group key of every AdGroup built from this reply.
		String groupKey = dataObj.optString("requestId");

		if(pids != null && pids.size() > 0){
			for(String pid : pids){
				// A pid that is missing under data gives a null object, parsePlacement returns
				// null, and null is stored for that pid.
				JSONObject placementObj = dataObj.optJSONObject(pid);
				AdGroup adGroup = parsePlacement(pid, placementObj, groupKey, type);
				strategyResponse.putAdGroup(pid, adGroup);
			}
		}
		return new ApiResponse<StrategyResponse>(strategyResponse);
	}

	private static AdGroup parsePlacement(String pid, JSONObject obj, String requestId, String type){
		if(TextUtils.isEmpty(pid) || obj == null){
			return null;
		}
		// One timestamp serves as the group's start time and as the load time of every entry in
		// it.
		long startTime = System.currentTimeMillis();
		AdGroup adGroup = new AdGroup(pid);
		adGroup.setStartTime(startTime);
		adGroup.setGroupKey(requestId);
		adGroup.setType(type);

		// interval is in seconds; for example, 300 becomes 300000 ms. A missing interval gives 0.
		long duration = obj.optLong("interval") * 1000L;
		adGroup.setDuration(duration);

		// A missing resCode counts as "0". Any other value stores that code and resMsg as the
		// group's error, and the ad order is not read.
		String resCode = obj.optString("resCode", "0");
		if(!"0".equals(resCode)){
			String resMsg = obj.optString("resMsg");
			adGroup.error = new StrategyError(resCode, resMsg);
			return adGroup;
		}

		JSONArray order = obj.optJSONArray("adorder");
		if(order == null || order.length() == 0){
            adGroup.error = new StrategyError("3202");
			return adGroup;
		}

		for(int i=0; i<order.length(); i++){
			JSONArray tier = order.optJSONArray(i);
			// Missing or empty tiers are skipped, but i still advances, so tier numbers follow
			// JSON positions. If the first tier is empty, entries of the second tier get
			// echelonLevel 2.
			if(tier == null || tier.length() == 0){
				continue;
			}

			List<AdEntry> group = new ArrayList<AdEntry>();
			for(int j=0; j<tier.length(); j++){
				JSONObject entry = tier.optJSONObject(j);
				// echelonLevel is the 1-based tier number and indexInEchelon is the 1-based
				// position within it. For example, the second entry of the first tier gets (1, 2).
				// parseAd can return null, and that null is still added to the list.
				AdEntry adEntry = parseAd(entry, startTime, i+1, j+1);
				group.add(adEntry);
			}
			adGroup.addAdList(group);
		}
		return adGroup;
	}

	/**
	 * Returns null when obj is null, adId is empty, cData is empty, or stype is "2" with no cName.
	 */
	private static AdEntry parseAd(JSONObject obj, long loadTime, int echelonLevel, int indexInEchelon){
		if(obj == null){
			return null;
		}

		String sourceName = obj.optString("adId");
		if(TextUtils.isEmpty(sourceName)){
			return null;
		}

		AdEntry adEntry = new AdEntry();
		String type = obj.optString("stype");

        String placementId = obj.optString("cData");
        if(TextUtils.isEmpty(placementId)){
            return null;
        }

		String className;
		// stype "1" always uses the fixed AthenaNative class and ignores cName. Other types take
		// cName, and only stype "2" rejects an empty one.
		if("1".equals(type)){
			className = "org.galvalor.stark.athena.adapter.AthenaNative";
		}else{
			className = obj.optString("cName");
		}

		if(TextUtils.isEmpty(className) && "2".equals(type)){
			return null;
		}

		if("1".equals(type)){
			// Only stype "1" entries get an expiry base at parse time.
			adEntry.setExpireBase(System.currentTimeMillis());
		}

		JSONArray clickTrack = obj.optJSONArray("clickTrack");
		JSONArray viewTrack = obj.optJSONArray("viewTrack");
		JSONArray eTrack = obj.optJSONArray("eTrack");
		// Keys go to setters as paired here: downloadUrl to setTitle, clickUrl to setDescription,
		// deepLink to setIconUrl, pkgname to setCallToAction, contentType to setLandingUrl, and
		// bucketId to setPackageName. Changing a pairing changes what code reading these getters
		// receives.
		String title = obj.optString("downloadUrl");
		String description = obj.optString("clickUrl");
		String iconUrl = obj.optString("deepLink");
		String callToAction = obj.optString("pkgname");
		String landingUrl = obj.optString("contentType");
		String packageName = obj.optString("bucketId");
        String costStr = obj.optString("cost");
        int cost = 0;
        // A missing or non-integer cost leaves the weight at 0; for example, "12" gives 12 and
        // "1.5" gives 0.
        try {
            cost = Integer.parseInt(costStr);
        }catch (Exception e){}
		String sourceKey = null;
		try {
			// cData must be a JSON object for its ad_type to become the source key. Text that is
			// not JSON falls back to TYPE_UNKNOW's name, and valid JSON without ad_type gives "".
			JSONObject cData = new JSONObject(placementId);
			sourceKey = cData.optString("ad_type");
		} catch (JSONException e) {
			sourceKey = AdType.TYPE_UNKNOW.typeName;
		}
        JSONArray ads = obj.optJSONArray("res");

		// expireTime is in seconds; for example, 60 gives a TTL of 60000 ms.
		adEntry.setTtl(obj.optLong("expireTime") * 1000L);
        adEntry.setSourceType(type);
		adEntry.setPlacementId(placementId);
        adEntry.setClassName(className);
        adEntry.parseConfig(className, placementId);
		adEntry.setClickUrls(JsonUtils.jsonArrayToList(clickTrack));
		adEntry.setImpressionUrls(JsonUtils.jsonArrayToList(viewTrack));
		adEntry.setTrackers(JsonUtils.jsonArrayToList(eTrack));
		adEntry.setTitle(title);
		adEntry.setDescription(description);
		adEntry.setIconUrl(iconUrl);
		adEntry.setCallToAction(callToAction);
		adEntry.setSourceName(sourceName);
		adEntry.setPackageName(packageName);
		adEntry.setLandingUrl(landingUrl);
        adEntry.setSourceKey(sourceKey);
        adEntry.setAds(parseNativeAds(ads));
		adEntry.setLoadTime(loadTime);
		adEntry.setEchelonLevel(echelonLevel);
		adEntry.setIndexInEchelon(indexInEchelon);
		adEntry.setWeight(cost);
		return adEntry;
	}

	/**
	 * Returns null, not an empty list, when the array is missing or empty. Each element gives one
	 * NativeAdData, with its items filled by parseNativeItems.
	 */
	public static List<NativeAdData> parseNativeAds(JSONArray array) {
		List<NativeAdData> ads = null;
		if(array != null && array.length() != 0){
			ads = new ArrayList<NativeAdData>();
			for(int i=0; i < array.length(); i++){
				JSONObject obj = array.optJSONObject(i);
				NativeAdData ad = new NativeAdData();
				long id = obj.optLong("id");
				String label = obj.optString("label");
				String desc = obj.optString("desc");
				String icon = obj.optString("icon");
				String cta = obj.optString("cta");

				String adChoiceIcon = obj.optString("adchoice");

				parseNativeItems(ad, obj);

				ad.setId(id);
				ad.setLabel(label);
				ad.setDesc(desc);
				ad.setIcon(icon);
				ad.setCta(cta);
				ad.setAdChoice(adChoiceIcon);
				ads.add(ad);
			}
		}
		return ads;
	}

	/**
	 * items is read as text and parsed as a JSON array; optString also turns an embedded array
	 * into that text. If items is missing or empty, or does not parse, no items are added.
	 * Elements that are not objects are skipped.
	 */
	private static void parseNativeItems(NativeAdData ad, JSONObject obj){
		if(ad == null || obj == null){
			return;
		}
		String items = obj.optString("items");
		if(TextUtils.isEmpty(items)){
			return;
		}
		JSONArray array = null;
		try {
			array = new JSONArray(items);
		} catch (JSONException e) {
		}
		if(array == null || array.length() == 0){
			return;
		}
		for(int i=0; i < array.length(); i++){
			JSONObject itemObj = array.optJSONObject(i);
			if(itemObj != null){
				NativeAdData.NativeAdItem adItem = new NativeAdData.NativeAdItem();
				adItem.setType(itemObj.optString("type"));
				adItem.setItemId(itemObj.optLong("itmeId"));
				adItem.setContent(itemObj.optString("content"));
				ad.addItem(adItem);
			}
		}
	}
}
