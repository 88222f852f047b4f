/*
 * Subscribes to one remote config section and turns updates of a single key into strategy-change
 * callbacks. fetchConfig installs a status collector that reports the current ad settings,
 * registers the section and adds an attribute listener. The value of the matching key is parsed as
 * an int and passed to the StrategyListener set through setListener.
 */
package org.galvalor.stark.game.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;

import org.galvalor.stark.game.ads.settings.GameAdSettings;

import unnamed.CloudConfig;
import unnamed.AnalyticsStatus;

/**
 * Remote AdConfig
 */
public class RemoteConfigManager {
    private StrategyListener listener;

    /**
     * The Context is not used.
     */
    public RemoteConfigManager(Context context) {
        // ignore
    }

    /**
     * Each call adds another status collector and another attribute listener, so calling it twice
     * doubles the callbacks.
     */
    public void fetchConfig() {
        CloudConfigHolder.install();

        CloudConfig.register(new String[]{"g_trade_game_app_v1"});
        CloudConfig.addAttributeListener(
                new CloudConfig.Listener() {
                    @Override
                    public void onCloudAttributeUpdated(String section,
                                                        Map<String, String> values) {
                        // Updates for other sections are ignored; a null or empty section is
                        // rejected by TextUtils.isEmpty before equals runs.
                        if (!TextUtils.isEmpty(section) && section.equals("g_trade_game_app_v1")) {
                            Iterator<Map.Entry<String, String>> iterator = values.entrySet().iterator();

                            while (iterator.hasNext()) {
                                Map.Entry<String, String> entry = iterator.next();
                                String key = entry.getKey();
                                if (key.equals("Sy2Mrf")) {
                                    // A non-numeric value makes Integer.parseInt throw
                                    // NumberFormatException out of this callback. Every update
                                    // carrying the key fires the listener, even when the value has
                                    // not changed.
                                    int newStrategy = Integer.parseInt(entry.getValue());
                                    applyStrategy(newStrategy);
                                }
                            }
                        }
                    }
                },
                new String[0]
        );
    }

    public void setListener(StrategyListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, the change is dropped, not stored.
     */
    private void applyStrategy(int newStrategy) {
        if (listener != null) {
            listener.onStrategyChanged(newStrategy);
        }
    }


    /**
     * 更新状态
     */
    static class CollectStatusCollector implements AnalyticsStatus.Listener {

        /**
         * Writes the current settings under fixed keys as strings: booleans become "true" or
         * "false", and the ad type becomes its decimal form.
         */
        @Override
        public void onCollectStatus(Bundle bundle, Context context) {
            // 广告 SDK
            bundle.putString("game_select_sdk_strategy_s", String.valueOf(GameAdSettings.getInstance().getAdType()));
            // 全局广告开关
            bundle.putString("game_ad_enable_s", String.valueOf(GameAdSettings.getInstance().isAdSwitchOn()));
            // 激励视频无网络重试开关
            bundle.putString("game_ad_retry_reward_s", String.valueOf(GameAdSettings.getInstance().isRetryEnabled("re")));
            // 插屏无网络重试开关
            bundle.putString("game_ad_retry_interstitial_s", String.valueOf(GameAdSettings.getInstance().isRetryEnabled("in")));
            // 激励视频开关
            bundle.putString("game_ad_reward_enable_s", String.valueOf(GameAdSettings.getInstance().isRewardEnabled()));
            // 插屏开关
            bundle.putString("game_ad_interstitial_enable_s", String.valueOf(GameAdSettings.getInstance().isInterstitialEnabled()));
            // Banner开关
            bundle.putString("game_ad_banner_enable_s", String.valueOf(GameAdSettings.getInstance().isBannerEnabled()));
        }
    }

    /**
     * Holder
     */
    static class CloudConfigHolder {
        // Process Status
        public static void install() {
            CloudConfig.addStatusCollector(new CollectStatusCollector());
        }
    }

    public interface StrategyListener {
        void onStrategyChanged(int newStrategy);
    }
}
