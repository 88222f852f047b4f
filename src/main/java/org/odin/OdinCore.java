/*
 * Builds three JSON payloads (user info, stable device details, and network and time details) and
 * posts each to the matching URL from a UrlConfig. init stores the application context.
 * registerCallback instantiates the UrlConfig class and queues the uploads on one background
 * thread, so repeated registrations run one after another. Every response counts as success
 * without being read.
 */
package org.odin;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiResponse;
import unnamed.AppInfo;
import unnamed.BaseRequestBody;
import unnamed.BaseResponseParser;
import unnamed.CloudConfig;
import unnamed.CountryUtils;
import unnamed.DeviceIdUtils;
import unnamed.HttpRequest;
import unnamed.JsonRequestBody;
import unnamed.NetworkUtils;

/**
 * Uploads the user's info and the device's stable and dynamic info, as JSON, to the URLs of the
 * registered UrlConfig, once per start.
 */
public final class OdinCore {
    /**
     * With a single thread, the uploads from successive registerCallback calls never overlap and
     * run in submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Set by init. When it is null, registerCallback uses the passed context's application context
     * instead.
     */
    private static volatile Context context;

    private OdinCore() {
    }

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static void registerCallback(Context ctx, Class<? extends UrlConfig> configClass) {
        final UrlConfig config;
        // newInstance needs an accessible no-arg constructor. Any failure is rethrown on the
        // caller's thread as IllegalArgumentException before anything is queued.
        try {
            config = configClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot make " + configClass, e);
        }
        final Context app = context != null ? context : ctx.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The payloads are built inside the task, so device, locale and time values are
                // read on the worker thread when it runs. The three requests are sent in list
                // order.
                for (BaseRequestBody upload : uploads(app, config)) {
                    new HttpRequest<>(app, upload, new BaseResponseParser<Boolean>() {
                        @Override
                        public ApiResponse<Boolean> parse(Response response) {
                            // Maps every response to true, whatever its status or body.
                            return new ApiResponse<>(true);
                        }
                    }).execute();
                }
            }
        });
    }

    static List<BaseRequestBody> uploads(Context context, UrlConfig config) {
        List<BaseRequestBody> uploads = new ArrayList<>();
        try {
            // The list order is user info, stable device, then dynamic. A JSONException from any
            // put aborts the whole list, so none of the three is sent.
            uploads.add(new JsonRequestBody(config.getUserInfoUrl(), new JSONObject()
                    .put("client_id", CloudConfig.getClientId())
                    .put("new_client_id", CloudConfig.getNewClientId())
                    .put("app_id", AppInfo.getAppId())
                    .put("channel", CloudConfig.getChannelId())
                    .put("build", CloudConfig.getBuild())
                    .put("country", CountryUtils.getCountryCode(context))
                    .put("language", Locale.getDefault().toString()).toString()));
            // The screen field is width by height in pixels, for example "1080x2340", with
            // densityDpi sent separately.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            uploads.add(new JsonRequestBody(config.getDeviceStableUrl(), new JSONObject()
                    .put("android_id", DeviceIdUtils.getDeviceId(context))
                    .put("manufacturer", Build.MANUFACTURER)
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("sdk_int", Build.VERSION.SDK_INT)
                    .put("screen", dm.widthPixels + "x" + dm.heightPixels)
                    .put("density", dm.densityDpi).toString()));
            uploads.add(new JsonRequestBody(config.getDeviceDynamicUrl(), new JSONObject()
                    .put("network", NetworkUtils.getNetworkType(context))
                    .put("timezone", TimeZone.getDefault().getID())
                    .put("time", System.currentTimeMillis()).toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return uploads;
    }
}
