/*
 * Sends ad analytics events as Android Bundles to EventLogger, always under the logger name
 * "game_ad_logger". The "name_s" key sets each event apart, and the other keys carry the caller's
 * values. Each method builds a fresh Bundle, so no state is shared between calls and they can be
 * made in any order.
 */
package org.galvalor.stark.game.analytics;

import android.os.Bundle;

import unnamed.EventLogger;

public class AdEventTracker {

    public static void logStatus(String actionSource, String type, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_status");
        bundle.putString("source_s", actionSource);
        bundle.putString("type_s", type);
        bundle.putString("action_s", status);
        EventLogger.logEvent("game_ad_logger",bundle);
    }

    /**
     * Same keys as logStatus with adType filling source_s, plus the result code and a long under
     * "take_l".
     */
    public static void logResponseStatus(String adType, String type, String status, String code, long timestamp) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_response_status");
        bundle.putString("source_s", adType);
        bundle.putString("type_s", type);
        bundle.putString("action_s", status);
        bundle.putString("result_code_s", code);
        // The timestamp argument is stored as a long, so a reader must use getLong for "take_l".
        bundle.putLong("take_l", timestamp);
        EventLogger.logEvent("game_ad_logger",bundle);
    }

    // 某种广告在某种状态下分发给哪个平台
    public static void logDispatch(String actionSource, String network, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_dispatch");
        bundle.putString("type_s", type);
        // The keys are filled the other way round from logStatus: network goes to source_s and the
        // caller's actionSource to action_s.
        bundle.putString("source_s", network);
        bundle.putString("action_s", actionSource);
        EventLogger.logEvent("game_ad_logger",bundle);
    }

    // 广告是否初始化 上报次数
    public static void logInit() {
        Bundle bundle = new Bundle();
        // Only the event name is sent, so each call counts one occurrence with no other data.
        bundle.putString("name_s", "game_is_init");
        EventLogger.logEvent("game_ad_logger",bundle);
    }

    // 聚合初始化 上报次数
    public static void logMpInit() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_mp_init");
        EventLogger.logEvent("game_ad_logger",bundle);
    }

    // 聚合loader create 上报次数
    public static void logCreate() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_create");
        EventLogger.logEvent("game_ad_logger",bundle);
    }

    public static void logRetrySuccess(String type, String reason, int count) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_retry_success");
        bundle.putString("type_s", type);
        bundle.putString("result_code_s", reason);
        // Stored with putInt, so the Bundle holds an Integer under this key despite its "_l"
        // suffix.
        bundle.putInt("retry_result_count_l", count);
        EventLogger.logEvent("game_ad_logger",bundle);
    }

}
