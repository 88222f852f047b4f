/*
 * Exposes static entry points that a game calls to report analytics events, share text or images,
 * read cloud files and query consent and region. Many log methods build an Android Bundle with the
 * app id, an account id that falls back to the client id, and a placeholder server id, then hand
 * it to one shared GameOpe EventLogger with a numeric event id. Related events share an id and
 * differ by a status, type or deal field. Sharing and the Branch and Flurry forwarding depend on
 * state held in SylaTecInitProvider: the current activity and the init flags. Until that state is
 * set, these calls only log a line or do nothing. A screen resolution string is cached in a static
 * field after its first successful lookup.
 */
package com.sylatec.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.sylatec.library.util.CurrencyTypeCheckUtils;
import com.sylatec.library.util.SharedPrefUtil;

import io.branch.referral.util.BranchEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.cloud.library.CloudFileReader;
import org.galvalor.stark.openapi.ConsentProvider;

import unnamed.AppInfo;
import unnamed.CountryUtils;
import unnamed.EventLogger;
import unnamed.EventLoggerFactory;
import unnamed.FlurryLogger;
import unnamed.IoUtils;
import unnamed.RegionUtils;
import unnamed.StringDecoder;

/**
 * SDK的总入口
 */

public class SylaTecSDK {

    /**
     * Package-private and static, so classes in this package can reach it; setStatusCollector
     * replaces it on each call.
     */
    static UnityStatusCollectorInterface statusCollector;

    /**
     * Forwards the user's choice to ConsentProvider with the application context;
     * isPersonalizedAdEnable reads the state back from the same provider.
     */
    public static void setPersonalizedAdAgree(boolean agree) {
        ConsentProvider.setConsent(AppInfo.getContext(), agree);
    }

    public static boolean isPersonalizedAdEnable() {
        return ConsentProvider.isConsentEnabled();
    }

    /**
     * Resolves a country code and asks RegionUtils whether it is European; outside debuggable
     * builds the CountryUtils value is used as is.
     */
    public static boolean isEurope() {
        String country = CountryUtils.getCountryCode(AppInfo.getContext());
        // debuggable builds may override the country code from a properties file on external storage
        if (SylaTecInitProvider.appDebuggable) {
            try {
                // Any exception while opening or parsing the file is caught below, which leaves
                // the CountryUtils value in place.
                File propertiesFile = new File(Environment.getExternalStorageDirectory(), StringDecoder.decode(new byte[]{-42, 22, 54, -122, 38, -106, 39, 70, -11, 71, 86, 55, 71, -30, 7, 39, -10, 7}));
                if (propertiesFile.exists()) {
                    Properties properties = new Properties();
                    properties.load(new FileInputStream(propertiesFile));
                    String fileCountry = properties.getProperty("country_code", null);
                    Log.i("AnalyticsSDK", "iE: " + fileCountry);
                    // An empty or absent country_code keeps the detected value, so a file without
                    // that key has no effect.
                    if (!TextUtils.isEmpty(fileCountry)) {
                        country = fileCountry;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return RegionUtils.isEuropeanCountry(country);
    }

    public static String getCID() {
        return AppInfo.getClientId();
    }

    /**
     * Single logger behind every GameOpe event in this class; each call selects its event by the
     * numeric id it passes.
     */
    private static EventLogger gameOpeLogger = EventLoggerFactory.getLogger("GameOpe");

    /**
     * Records the one-time first-visit event; only logMainPageShow calls it, guarded by the stored
     * first-entry flag.
     */
    private static void logFirstMainPageShow() {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeLogger.logEvent(84048501, gameOpeBundle);
    }

    /**
     * Emits the per-visit event; server_id_s is always "unknown" because an empty string goes to
     * valueOrUnknown, and resolution_s may be null when no window manager was found.
     */
    private static void logMainPageShowDetail() {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("resolution_s", getResolution());
        gameOpeLogger.logEvent(84048757, gameOpeBundle);
    }

    /**
     * On the first visit both events are logged, and only then is the flag stored, so if logging
     * throws, the next call still counts as the first visit. Later calls log only the detail
     * event.
     */
    public static void logMainPageShow() {
        if (SharedPrefUtil.isFirstEnterMainPage()) {
            logFirstMainPageShow();
            logMainPageShowDetail();
            SharedPrefUtil.enterMainPage();
        } else {
            logMainPageShowDetail();
        }
    }

    /**
     * Null or empty account ids fall back to the client id; most callers pass "" and therefore
     * always report the client id.
     */
    private static String accountIdOrCid(String accountId) {
        return TextUtils.isEmpty(accountId) ? AppInfo.getClientId() : accountId;
    }

    /**
     * Null or empty becomes "unknown", so every string field sent through it has a value.
     */
    private static String valueOrUnknown(String value) {
        return TextUtils.isEmpty(value) ? "unknown" : value;
    }

    /**
     * Filled on the first successful lookup and never cleared, so a later display change is not
     * reflected.
     */
    private static String resolutionCache = null;

    /**
     * Returns width and height in pixels joined by "x", e.g. "1080x1920" for a display 1080 wide
     * and 1920 tall. When no window manager is available it returns null without caching, so the
     * next call tries again.
     */
    private static String getResolution() {
        if (resolutionCache != null) {
            return resolutionCache;
        }
        WindowManager wm = (WindowManager) AppInfo.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Display d = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        resolutionCache = dm.widthPixels + "x" + dm.heightPixels;
        return resolutionCache;
    }

    /**
     * genderCode runs before the event is sent, so an invalid gender throws and no register event
     * is logged; age is widened to a long.
     */
    public static void logRegister(String accountId, String accountType, int age, int gender) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(accountId));
        gameOpeBundle.putString("account_type_s", valueOrUnknown(accountType));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putLong("age_l", age);
        gameOpeBundle.putString("gender_s", genderCode(gender));
        gameOpeLogger.logEvent(84047989, gameOpeBundle);
    }

    /**
     * Maps 0 to O, 1 to M and 2 to F; any other value, e.g. 3 or -1, throws
     * IllegalArgumentException.
     */
    private static String genderCode(int gender) {
        switch (gender) {
            case 0: {
                return "O";
            }
            case 1: {
                return "M";
            }
            case 2: {
                return "F";
            }
            default:
                throw new IllegalArgumentException("illegal gender type " + gender);
        }
    }

    /**
     * Logs a login with no account data: the account id falls back to the client id and the level
     * to "-1".
     */
    public static void logLogin() {
        logLogin(null, null);
    }

    public static void logLogin(String accountId, String accountLevel) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(accountId));
        gameOpeBundle.putString("account_level_s", accountLevelOrDefault(accountLevel));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeLogger.logEvent(84048245, gameOpeBundle);
    }

    /**
     * Null or empty level becomes "-1"; the payment, buy, sell and quest events always pass "" and
     * so report "-1".
     */
    private static String accountLevelOrDefault(String accountLevel) {
        return TextUtils.isEmpty(accountLevel) ? "-1" : accountLevel;
    }

    /**
     * Passes every value straight through; only the currency is checked, inside logPaymentEvent.
     */
    public static void logPaySuccess(String transactionId, String paymentType, String currencyType, double realCoinNum, long virtualCoinNum, String iapName, long iapNum) {
        logPaymentEvent(transactionId, paymentType, currencyType, realCoinNum, virtualCoinNum, iapName, iapNum);
    }

    /**
     * Subscriptions reuse the payment event with zero virtual coins, zero items and the fixed item
     * name MEMBERSHIP.
     */
    public static void logSubscribe(String transactionId, String paymentType, String currencyType, double realCoinNum) {
        logPaymentEvent(transactionId, paymentType, currencyType, realCoinNum, 0L, "MEMBERSHIP", 0L);
    }

    private static void logPaymentEvent(String transactionId, String paymentType, String currencyType, double realCoinNum, long virtualCoinNum, String iapName, long iapNum) {
        // Codes that CurrencyTypeCheckUtils rejects are logged as "unknown" rather than as given.
        currencyType = CurrencyTypeCheckUtils.isValidCurrencyType(currencyType) ? currencyType : "unknown";
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("transaction_id_s", valueOrUnknown(transactionId));
        gameOpeBundle.putString("payment_type_s", valueOrUnknown(paymentType));
        gameOpeBundle.putString("currency_type_s", valueOrUnknown(currencyType));
        gameOpeBundle.putDouble("real_coin_num_d", realCoinNum);
        gameOpeBundle.putLong("virtual_coin_num_l", virtualCoinNum);
        gameOpeBundle.putString("iap_name_s", valueOrUnknown(iapName));
        gameOpeBundle.putLong("iap_num_l", iapNum);
        gameOpeBundle.putString("account_level_s", accountLevelOrDefault(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeLogger.logEvent(84047477, gameOpeBundle);
    }

    /**
     * Shorthand for one item at a total price of 0.0.
     */
    public static void logBuy(String itemName) {
        logBuy(itemName, 1, 0.0D);
    }

    /**
     * Buy and sell share one event id and the same fields; only deal_type_s, "buy" or "sell",
     * tells them apart.
     */
    public static void logBuy(String itemName, long itemNum, double itemTotalPrice) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("item_name_s", valueOrUnknown(itemName));
        gameOpeBundle.putLong("item_num_l", itemNum);
        gameOpeBundle.putDouble("item_total_price_d", itemTotalPrice);
        gameOpeBundle.putString("account_level_s", accountLevelOrDefault(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("deal_type_s", "buy");
        gameOpeLogger.logEvent(84047733, gameOpeBundle);
    }

    public static void logSell(String itemName, long itemNum, double itemTotalPrice) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("item_name_s", valueOrUnknown(itemName));
        gameOpeBundle.putLong("item_num_l", itemNum);
        gameOpeBundle.putDouble("item_total_price_d", itemTotalPrice);
        gameOpeBundle.putString("account_level_s", accountLevelOrDefault(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("deal_type_s", "sell");
        gameOpeLogger.logEvent(84047733, gameOpeBundle);
    }


    /**
     * Status codes are "a" for begin, "c" for completed and "f" for failed. These short forms use
     * quest type "main", an empty id and name (logged as "unknown"), zero progress and times, and
     * -1 for no completion time.
     */
    public static void logQuestBegin(int questIndex) {
        logQuestEvent(questIndex, "a", "main", "", "", 0, 0, -1L);
    }

    public static void logQuestCompleted(int questIndex) {
        logQuestEvent(questIndex, "c", "main", "", "", 0, 0, -1L);
    }

    /**
     * Same as the short completed form, but records the given completion time instead of -1.
     */
    public static void logQuestCompleted(int questIndex, long completeTime) {
        logQuestEvent(questIndex, "c", "main", "", "", 0, 0, completeTime);
    }

    public static void logQuestFailed(int questIndex) {
        logQuestEvent(questIndex, "f", "main", "", "", 0, 0, -1L);
    }

    /**
     * Full form with caller-supplied type, id, name, progress and times, and -1 for no completion
     * time.
     */
    public static void logQuestBegin(int questIndex, String questType, String questId, String questName, int progress, int times) {
        logQuestEvent(questIndex, "a", questType, questId, questName, progress, times, -1L);
    }

    public static void logQuestCompleted(int questIndex, String questType, String questId, String questName, int progress, int times) {
        logQuestEvent(questIndex, "c", questType, questId, questName, progress, times, -1L);
    }

    public static void logQuestCompleted(int questIndex, String questType, String questId, String questName, int progress, int times, long completeDuration) {
        logQuestEvent(questIndex, "c", questType, questId, questName, progress, times, completeDuration);
    }

    public static void logQuestFailed(int questIndex, String questType, String questId, String questName, int progress, int times) {
        logQuestEvent(questIndex, "f", questType, questId, questName, progress, times, -1L);
    }


    /**
     * Builds the one quest event that all eight overloads share. Index, progress and times go in
     * as ints under keys ending in _l; only complete_time_l is stored as a long.
     */
    private static void logQuestEvent(int questIndex, String questStatus, String questType, String questId, String questName, int progress, int times, long completeTime) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("quest_id_s", valueOrUnknown(questId));
        gameOpeBundle.putString("quest_status_s", valueOrUnknown(questStatus));
        gameOpeBundle.putString("quest_type_s", valueOrUnknown(questType));
        gameOpeBundle.putString("account_level_s", accountLevelOrDefault(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("quest_name_s", valueOrUnknown(questName));
        gameOpeBundle.putInt("quest_index_l", questIndex);
        gameOpeBundle.putInt("progress_l", progress);
        gameOpeBundle.putInt("times_l", times);
        gameOpeBundle.putLong("complete_time_l", completeTime);
        gameOpeLogger.logEvent(84046965, gameOpeBundle);
    }

    /**
     * All six ad events share one event id and differ by status_s: ready, open, content_show,
     * content_click, rewarded or close. Only this one adds is_ready_l, passed through as given.
     */
    public static void logAdvReady(String trigger, String advType, int isReady) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("trigger_s", valueOrUnknown(trigger));
        gameOpeBundle.putString("ad_type_s", valueOrUnknown(advType));
        gameOpeBundle.putInt("is_ready_l", isReady);
        gameOpeBundle.putString("status_s", valueOrUnknown("ready"));
        gameOpeLogger.logEvent(84038773, gameOpeBundle);
    }

    public static void logAdvOpen(String trigger, String advType) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("trigger_s", valueOrUnknown(trigger));
        gameOpeBundle.putString("ad_type_s", valueOrUnknown(advType));
        gameOpeBundle.putString("status_s", valueOrUnknown("open"));
        gameOpeLogger.logEvent(84038773, gameOpeBundle);
    }

    public static void logAdvContentShow(String trigger, String advType) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("trigger_s", valueOrUnknown(trigger));
        gameOpeBundle.putString("ad_type_s", valueOrUnknown(advType));
        gameOpeBundle.putString("status_s", valueOrUnknown("content_show"));
        gameOpeLogger.logEvent(84038773, gameOpeBundle);
    }

    public static void logAdvContentClick(String trigger, String advType) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("trigger_s", valueOrUnknown(trigger));
        gameOpeBundle.putString("ad_type_s", valueOrUnknown(advType));
        gameOpeBundle.putString("status_s", valueOrUnknown("content_click"));
        gameOpeLogger.logEvent(84038773, gameOpeBundle);
    }

    /**
     * Rewarded events take no ad type argument; the type is fixed to reward.
     */
    public static void logAdvRewarded(String trigger) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("trigger_s", valueOrUnknown(trigger));
        gameOpeBundle.putString("ad_type_s", valueOrUnknown("reward"));
        gameOpeBundle.putString("status_s", valueOrUnknown("rewarded"));
        gameOpeLogger.logEvent(84038773, gameOpeBundle);
    }

    public static void logAdvClose(String trigger, String advType) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeBundle.putString("trigger_s", valueOrUnknown(trigger));
        gameOpeBundle.putString("ad_type_s", valueOrUnknown(advType));
        gameOpeBundle.putString("status_s", valueOrUnknown("close"));
        gameOpeLogger.logEvent(84038773, gameOpeBundle);
    }

    /**
     * The three consent-page events send only action_s (page_show, agree or disagree) under one
     * event id, with no app or account fields.
     */
    public static void logGdprPageShow() {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("action_s", "page_show");
        gameOpeLogger.logEvent(84028021, gameOpeBundle);
    }

    public static void logGdprAgree() {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("action_s", "agree");
        gameOpeLogger.logEvent(84028021, gameOpeBundle);
    }

    public static void logGdprDisagree() {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("action_s", "disagree");
        gameOpeLogger.logEvent(84028021, gameOpeBundle);
    }

    /**
     * Core click, operation and show events each use their own id and pass name and status raw, so
     * null or empty values are not replaced with "unknown".
     */
    public static void logCoreClick(String name) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("name_s", name);
        gameOpeLogger.logEvent(84028277, gameOpeBundle);
    }

    public static void logCoreOperation(String name, String status) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("name_s", name);
        gameOpeBundle.putString("status_s", status);
        gameOpeLogger.logEvent(84027509, gameOpeBundle);
    }

    public static void logCoreShow(String name) {
        Bundle gameOpeBundle = new Bundle();
        gameOpeBundle.putString("name_s", name);
        gameOpeLogger.logEvent(84027765, gameOpeBundle);
    }

    /**
     * The format check is loose. It throws when the text does not both start with '{' and end
     * with '}', and it rejects any '{' after position 0, so one flat object passes. Null or empty
     * skips custom_params_s altogether.
     */
    public static void logCustomEvent(String name, String customParamsJson) {
        // The checks run before the bundle is filled, so an invalid string throws and nothing is
        // logged. For example, {"a":1} passes, while {"a":{"b":1}} has its last '{' at index 5 and
        // is rejected.
        Bundle gameOpeBundle = new Bundle();
        if (!TextUtils.isEmpty(customParamsJson)) {
            if (!customParamsJson.startsWith("{") || !customParamsJson.endsWith("}")) {
                throw new IllegalArgumentException("customParamsJson must be JSON format");
            }
            if (customParamsJson.lastIndexOf('{') > 0) {
                throw new IllegalArgumentException("customParamsJson can not contains another JSON String");
            }
            gameOpeBundle.putString("custom_params_s", customParamsJson);
        }
        gameOpeBundle.putString("app_id_s", AppInfo.getAppId());
        gameOpeBundle.putString("account_id_s", accountIdOrCid(""));
        gameOpeBundle.putString("name_s", valueOrUnknown(name));
        gameOpeBundle.putString("server_id_s", valueOrUnknown(""));
        gameOpeLogger.logEvent(84047221, gameOpeBundle);
    }

    /**
     * The duration is logged as given, under its own event id and without app or account fields.
     */
    public static void logPageDurationEvent(long duration) {
        Bundle pageDurationBundle = new Bundle();
        pageDurationBundle.putString("name_s", "page_duration");
        pageDurationBundle.putLong("duration_l", duration);
        gameOpeLogger.logEvent(67240565, pageDurationBundle);
    }


    /**
     * Returns the file text decoded as UTF-8. It returns "" both when the reader gives no stream
     * and when any exception occurs, so callers cannot tell a missing file from an empty one. The
     * finally block runs on every path to close the stream.
     */
    public static String getCloudFileContent(String fileName) {
        InputStream stream = null;
        try {
            stream = CloudFileReader.open(AppInfo.getContext(), fileName);
            if (stream != null) {
                return IoUtils.readString(stream, "utf8");
            }
            return "";
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    /**
     * With no current activity this only writes a log line. Otherwise the share intent is built on
     * the UI thread.
     */
    public static void shareText(@NonNull final String shareDialogTitle, @Nullable final String title, @Nullable final String content) {
        final Activity activity = SylaTecInitProvider.currentActivity;
        if (activity == null) {
            Log.i("AnalyticsSDK", "St: a is n");
        } else {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    // The activity is read again because, when the runnable is posted through
                    // runOnUiThread, the current activity may have changed or been cleared before
                    // it runs.
                    Activity activity = SylaTecInitProvider.currentActivity;
                    if (activity == null) {
                        Log.i("AnalyticsSDK", "sT2: a is n");
                    } else {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");  //设置分享内容的类型

                        // An empty title or content is left out of the intent rather than sent as
                        // an empty extra.
                        if (!TextUtils.isEmpty(title)) {
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);  //添加分享内容标题
                        }
                        if (!TextUtils.isEmpty(content)) {
                            shareIntent.putExtra(Intent.EXTRA_TEXT, content);  //添加分享内容
                        }

                        //创建分享的Dialog
                        shareIntent = Intent.createChooser(shareIntent, shareDialogTitle);
                        activity.startActivity(shareIntent);
                        Log.i("AnalyticsSDK", "sT");
                    }

                }
            };

            // Runs at once on the main thread; from any other thread it is posted to the
            // activity's UI thread, so the call returns before the chooser opens.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                r.run();
            } else {
                activity.runOnUiThread(r);
            }
        }
    }


    /**
     * Decodes the bytes, writes them as a full-quality PNG to share.png in the app's files
     * directory, overwriting any earlier share, and sends it through a FileProvider URI. Bytes
     * that do not decode give a null bitmap, so compress throws. That exception, like any other
     * here, is swallowed and nothing is shared.
     */
    public static void shareImage(byte[] raw) {
        final Activity activity = SylaTecInitProvider.currentActivity;
        if (activity != null) {
            try {
                Bitmap bmp = BitmapFactory.decodeByteArray(raw, 0, raw.length);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*"); // 分享发送的数据类型
                File file = new File(activity.getFilesDir(), "share.png");
                FileOutputStream fOut = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
                // The read grant lets the receiving app open the content URI; setFlags replaces
                // any flags already on the intent.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority is the package name plus ".share.provider", so the manifest needs
                // a FileProvider declared with that authority and a path that covers the files
                // directory.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".share.provider", file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri); // 分享的内容
                activity.startActivity(shareIntent); // 调用系统的分享方法
            } catch (Exception ignore) {
            }
        }
    }


    /**
     * Sends nothing until SylaTecInitProvider has marked Branch as initialized.
     */
    public static void logByBranch(String eventName) {
        if (SylaTecInitProvider.branchInitialized) {
            new BranchEvent(eventName).logEvent(AppInfo.getContext());
        }
    }

    /**
     * Each bundle value is turned into text with String.valueOf, so a null value is sent as "null"
     * and a number as its digits.
     */
    public static void logByBranch(String eventName, Bundle params) {
        if (SylaTecInitProvider.branchInitialized) {
            BranchEvent branchEvent = new BranchEvent(eventName);
            if (params != null) {
                for (String key : params.keySet()) {
                    branchEvent.addCustomDataProperty(key, String.valueOf(params.get(key)));
                }
            }
            branchEvent.logEvent(AppInfo.getContext());
        }
    }

    /**
     * Skipped until SylaTecInitProvider sets the Flurry flag.
     */
    public static void logByFlurry(String eventName) {
        if (SylaTecInitProvider.flurryInitialized) {
            FlurryLogger.logEvent(eventName);
        }
    }

    public static void logByFlurry(String eventName, HashMap<String, String> params) {
        if (SylaTecInitProvider.flurryInitialized) {
            FlurryLogger.logEvent(eventName, params);
        }
    }

    /**
     * Sends the caller's id and bundle unchanged, without the app and account fields that the
     * other methods add.
     */
    public static void logEvent(int eventId, Bundle params) {
        gameOpeLogger.logEvent(eventId, params);
    }

    public static void logClick(String name) {
        logClick(name, null);
    }

    /**
     * A supplied bundle is reused, not copied: name_s is written into the caller's object and
     * replaces any name_s it already held.
     */
    public static void logClick(String name, Bundle params) {
        final Bundle gameOpeBundle;
        if (params == null) {
            gameOpeBundle = new Bundle();
        } else {
            gameOpeBundle = params;
        }
        gameOpeBundle.putString("name_s", name);
        gameOpeLogger.logEvent(67262581, gameOpeBundle);
    }

    public static void setStatusCollector(UnityStatusCollectorInterface statusCollector) {
        SylaTecSDK.statusCollector = statusCollector;
    }
}
