/*
 * Builds the HTTP body for an ad request as a JSON object holding device and request details plus
 * the comma-joined ad ids. The object is built once in the constructor, and writeTo writes it as
 * UTF-8, rebuilding it only if the first build gave null. getUrl picks the endpoint from the ad
 * type.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.internal.Util;
import okio.BufferedSink;

import org.json.JSONObject;

public class AdRequestBody extends BaseRequestBody {
    private String adIds;
    private JSONObject params;
    private Context context;
    private String requestId;
    private String adType;

    /**
     * Params are built here, so the values captured are those at construction time, not at send
     * time.
     */
    public AdRequestBody(Context context, String requestId, String adType, String... adIds) {
        this.context = context;
        this.requestId = requestId;
        this.adType = adType;
        // Joins the given ids with a comma separator into the single "adpid" field.
        this.adIds = JsonUtils.join(",", adIds);
        this.params = buildParams();
    }

    @Override
    public String getUrl() {
        String url;
        // Type "5" asks the strategy server and "15" the offer server; any other type yields an
        // empty url.
        switch (adType) {
            case "15":
                url = AdRequestHelper.getOfferServerUrl();
                break;
            case "5":
                url = AdRequestHelper.getStrategyServerUrl();
                break;
            default:
                url = "";
                break;
        }
        return url;
    }

    public String getHost() {
        return AdRequestHelper.getSdkName();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(AdRequestHelper.getContentType());
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            JSONObject jsonObject = params;
            // Null only when building failed at the JSONObject constructor; if the retry also
            // yields null, toString throws and the catch turns that into an IOException.
            if (jsonObject == null) {
                jsonObject = buildParams();
            }
            // A body that cannot be built or written fails the request instead of sending nothing.
            sink.writeString(jsonObject.toString(), Util.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Any exception is swallowed. A failure in the constructor returns null, and a later failure
     * returns an object with only the fields set before it.
     */
    private JSONObject buildParams() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(AdRequestHelper.getRequestInfo(this.context));
            // putOpt skips the entry when the value is null, so absent values are left out of the
            // body.
            jsonObject.putOpt("adpid", adIds);
            jsonObject.putOpt("net",AdRequestHelper.getNetworkType(context));
            jsonObject.putOpt("localTime", AdRequestHelper.getTimestamp());
            jsonObject.putOpt("localZone", AdRequestHelper.getZoneOffsetMinutes());
            jsonObject.putOpt("requestId", requestId);
            // Flags are sent as the strings "1" and "0", not as booleans.
            jsonObject.putOpt("COPPA", AdRequestHelper.isDebugEnabled() ? "1" : "0");
            String sdkChannelTag = AdRequestHelper.getSdkChannelTag();
            // The key is added only when the tag is non-empty.
            if (!TextUtils.isEmpty(sdkChannelTag)) {
                jsonObject.putOpt("fakeEIp", sdkChannelTag);
            }
            String sdkCountry = AdRequestHelper.getSdkCountry();
            if (!TextUtils.isEmpty(sdkCountry)) {
                jsonObject.putOpt("fakeIp", sdkCountry);
            }
            jsonObject.putOpt("ad_test", AdRequestHelper.isAdsEnabled() ? "1" : "0");
            jsonObject.putOpt("testposid", AdRequestHelper.getSdkCarrier());
        } catch (Exception e) {
        }
        return jsonObject;
    }
}
