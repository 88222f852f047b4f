/*
 * Gathers device, app and SDK settings into the values that go with ad and strategy server
 * requests. getRequestInfo builds one JSON object of identifiers, app version and install data,
 * screen metrics, OS, carrier and locale, then keeps its string for later calls. The small
 * accessors read StarkSdk's config and fall back to an empty string or false when no config is
 * set. The other helpers make per-request values such as a random request id, a compact timestamp,
 * the time-zone offset and a network-type code.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.openapi.StarkConfig;
import org.galvalor.stark.openapi.StarkSdk;

public class AdRequestHelper {

    /**
     * Set by the first getRequestInfo call that has a context. It is private and nothing here
     * clears it, so later changes such as a new advertising id or limit-ad-tracking flag do not
     * show up in the JSON.
     */
    private static String cachedRequestInfo;

    /**
     * The class lock makes the cache check and the build happen together, so only one caller
     * builds the object. A null context returns "" without caching, so a later call with a context
     * still builds it. Once the string is cached, the context argument is ignored.
     */
    public static synchronized String getRequestInfo(Context context){
        if(!TextUtils.isEmpty(cachedRequestInfo)){
            return cachedRequestInfo;
        }

        if(context == null){
            return "";
        }
        JSONObject object = new JSONObject();
        // org.json's putOpt skips null values, so a missing advertising id or installer name
        // leaves that key out. A JSONException is swallowed, and the partly filled object is still
        // cached.
        try {
            object.putOpt("aaid", getAaid());
            object.putOpt("clientId", DeviceIdUtils.getClientId(context));
            // The boolean setting is sent as the string "1" or "0".
            object.putOpt("isLimitadTracking", AdSettings.isLimitAdTracking ? "1" : "0");
            object.putOpt("productTag", getProductTag(context));
            object.putOpt("osType", "1");
            object.putOpt("channelId", getChannelId());
            object.putOpt("versionCode", getVersionCode(context));
            object.putOpt("versionName", getVersionName());
            // The only value added as an int; the others are strings or come from helpers.
            object.putOpt("sdk", Build.VERSION.SDK_INT);
            object.putOpt("adsdkversion", getAdSdkVersion(context));
            object.putOpt("packageName", getPackageName(context));
            object.putOpt("installSource", getInstallSource(context));

            object.putOpt("model", getModel());
            object.putOpt("manufacturer", getManufacturer());
            object.putOpt("screenWidth", getScreenWidth(context));
            object.putOpt("screenHeight", getScreenHeight(context));
            object.putOpt("screenDpi", getScreenDpi(context));
            object.putOpt("os", getOsVersion());
            object.putOpt("carrier", getCarrierName(context));
            object.putOpt("ccode", getCountryCode(context));
            object.putOpt("locale", getLocale());
            object.putOpt("installTime", getInstallTime(context));
            object.putOpt("updateTime", getUpdateTime(context));
        } catch (JSONException e) {}
        cachedRequestInfo = object.toString();
        return cachedRequestInfo;
    }

    public static String generateRequestId(){
        // Concatenating with "" gives the canonical hyphenated 36-character UUID text.
        return "" + UUID.randomUUID();
    }

    public static String getContentType(){
        return "application/json";
    }

    public static String getSdkName() {
        return "StarkSDK";
    }

    public static String getStrategyServerUrl(){
        return StarkSdk.getStrategyServerUrl();
    }

    public static String getOfferServerUrl(){
        return StarkSdk.getOfferServerUrl();
    }

    public static String getVersionName() {
        StarkConfig config = StarkSdk.getConfig();
        return config==null ? "" : config.getVersionName();
    }

    /**
     * Maps NetworkUtils' numeric type to the code sent in requests: 2 becomes "1", 3 becomes "2",
     * 4 becomes "3", 9 stays "9", and any other value becomes "0".
     */
    public static String getNetworkType(@NonNull Context context) {
        String net = null;
        switch (NetworkUtils.getNetworkType(context)) {
            case 2:
                net = "1";
                break;
            case 3:
                net = "2";
                break;
            case 4:
                net = "3";
                break;
            case 9:
                net = "9";
                break;
            default:
                net = "0";
                break;
        }
        return net;
    }

    public static String getTimestamp(){
        // Gives fourteen digits, year down to second, in the device's default time zone. Locale.US
        // keeps the digits ASCII whatever the user's locale.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String getZoneOffsetMinutes(){
        // The TimeUtils offset, expressed in minutes, as a decimal string.
        return "" + TimeUtils.getTimeZoneOffset(TimeUnit.MINUTES);
    }

    public static boolean isDebugEnabled(){
        StarkConfig config = StarkSdk.getConfig();
        // Gives false when no config is set, the same result as a config with debug off.
        return config!=null && config.isDebugEnabled();
    }

    public static boolean isAdsEnabled(){
        StarkConfig config = StarkSdk.getConfig();
        // Gives false when no config is set. NetworkAdProvider uses this flag to choose between
        // local JSON and an HTTP request.
        return config!=null && config.isAdsEnabled();
    }

    public static String getSdkCarrier(){
        StarkConfig config = StarkSdk.getConfig();
        return config==null ? "" : config.getCarrier();
    }

    public static String getSdkCountry(){
        StarkConfig config = StarkSdk.getConfig();
        return config==null ? "" : config.getCountry();
    }

    public static String getSdkChannelTag(){
        StarkConfig config = StarkSdk.getConfig();
        return config==null ? "" : config.getChannelTag();
    }

    /**
     * The context is not used. Any exception from getSdkVersion is swallowed, and the result is
     * "".
     */
    public static String getAdSdkVersion(@NonNull Context context) {
        String result = "";
        try {
            result = "" + StarkSdk.getSdkVersion();
        } catch (Exception e) {}
        return result;
    }

    private static String getAaid(){
        return AdSettings.advertisingId;
    }

    private static String getVersionCode(@NonNull Context context){
        return "" + PackageUtils.getVersionCode(context);
    }

    private static String getPackageName(@NonNull Context context){
        return context.getPackageName();
    }

    /**
     * getInstallerPackageName can return null, in which case the installSource key is omitted from
     * the request JSON. An exception gives "".
     */
    private static String getInstallSource(@NonNull Context context){
        try{
            return context.getPackageManager().getInstallerPackageName(AdRequestHelper.getPackageName(context));
        }catch (Exception e){}
        return "";
    }

    private static String getProductTag(Context context){
        return StarkSdk.getProductTag(context);
    }

    private static String getChannelId(){
        StarkConfig config = StarkSdk.getConfig();
        return config == null ? "" : config.getChannelId();
    }

    private static String getModel(){
        return Build.MODEL;
    }

    private static String getManufacturer(){
        return Build.MANUFACTURER;
    }

    private static String getScreenWidth(@NonNull Context context){
        // Pixel counts come from the resources' display metrics and are returned as decimal
        // strings.
        return "" + context.getResources().getDisplayMetrics().widthPixels;
    }

    private static String getScreenHeight(@NonNull Context context){
        return "" + context.getResources().getDisplayMetrics().heightPixels;
    }

    private static String getScreenDpi(@NonNull Context context){
        return "" + context.getResources().getDisplayMetrics().densityDpi;
    }

    private static String getOsVersion(){
        return Build.VERSION.RELEASE;
    }

    private static String getCarrierName(@NonNull Context context){
        return CarrierUtils.getCarrierName(context);
    }

    private static String getCountryCode(@NonNull Context context){
        return CountryUtils.getCountryCode(context);
    }

    private static String getLocale(){
        // Locale.toString gives forms such as "en_US".
        return Locale.getDefault().toString();
    }

    private static String getInstallTime(@NonNull Context context){
        // PackageUtils' value is converted to a decimal string without formatting.
        return "" + PackageUtils.getFirstInstallTime(context);
    }

    private static String getUpdateTime(@NonNull Context context){
        return "" + PackageUtils.getLastUpdateTime(context);
    }
}
