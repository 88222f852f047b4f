/*
 * Reads ad settings through CloudConfig, each key paired with a default argument, several of which
 * come from manifest meta-data read through AppUtils. Nothing is cached, so every getter reads its
 * value again on each call. The per-type getters take the type strings "re" and "in" and use a
 * shared value for any other string; the numeric ones replace negative values, and the time
 * getters turn seconds into milliseconds.
 */
package org.galvalor.stark.game.ads.settings;

import unnamed.CloudConfig;
import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.game.context.AppGlobals;

public class GameAdSettings {

    private static volatile GameAdSettings INSTANCE;

    public static GameAdSettings getInstance() {
        if (INSTANCE == null) {
            synchronized (GameAdSettings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new GameAdSettings();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取激励广告位置ID
     */
    public String getRewardAdPosition() {
        // The manifest int is turned into a string so it can serve as the cloud lookup's default.
        int value = AppUtils.getMetaDataInt(AppGlobals.context, "game.reward.ad.position");
        return CloudConfig.getString("p2q1ra", String.valueOf(value));
    }

    /**
     * 插屏广告位置ID
     */
    public String getInterstitialAdPosition() {
        int value = AppUtils.getMetaDataInt(AppGlobals.context, "game.interstitial.ad.position");
        return CloudConfig.getString("T8gshi", String.valueOf(value));
    }

    public String getBannerAdPosition() {
        int value = AppUtils.getMetaDataInt(AppGlobals.context, "game.banner.ad.position");
        return String.valueOf(value);
    }

    public String getStandbyAdPosition() {
        // This getter, unlike the others, checks for a missing context and then returns null.
        if (AppGlobals.context == null) {
            return null;
        }
        String value = AppUtils.getMetaDataString(AppGlobals.context, "game.interstitial.standby.ad.position");
        return CloudConfig.getString("4rfwaD", value);
    }

    public boolean isStandbyEnabled() {
        // Only the exact value 1 counts as enabled; 0, 2 or -1 all disable.
        return CloudConfig.getInt("1G7SADW", 1) == 1;
    }

    public String getStandbyStrategy() {
        String value = AppUtils.getMetaDataString(AppGlobals.context, "game.interstitial.standby.ad.strategy");
        return CloudConfig.getString("53DDEe", value);
    }

    public boolean isAdSwitchOn() {
        // Compared as a string, so only "1" turns the switch on.
        return CloudConfig.getString("EHKP5qo", "1").equals("1");
    }

    public boolean isInterstitialEnabled() {
        return CloudConfig.getInt("4Gihy4m", 1) == 1;
    }

    public boolean isRewardEnabled() {
        return CloudConfig.getInt("phrI1S", 1) == 1;
    }

    public boolean isBannerEnabled() {
        return CloudConfig.getInt("BHUAq5r", 1) == 1;
    }

    public int getRewardPoolSize() {
        return CloudConfig.getInt("CP9yuJT", 2);
    }

    public int getPoolSize() {
        return CloudConfig.getInt("wH4msU7", 2);
    }

    public int getMaxLoadCount() {
        return CloudConfig.getInt("9HDt9Cy", 2);
    }

    public int getAdType() {
        return CloudConfig.getInt("Sy2Mrf", 1);
    }

    public boolean isRetryEnabled(String adType) {
        // Any type other than "re" or "in" keeps value 1 and reports retry as enabled.
        int value = 1;
        if ("re".equals(adType)) {
            value = CloudConfig.getInt("2PEsfM6", 1);
        } else if ("in".equals(adType)) {
            value = CloudConfig.getInt("x9nWJB", 1);
        }
        return value == 1;
    }

    public int getTypeDailyLimit(String adType) {
        int value = 1000;
        if ("re".equals(adType)) {
            value = CloudConfig.getInt("jPLDI7N", 1000);
        } else if ("in".equals(adType)) {
            value = CloudConfig.getInt("4cyB0h", 1000);
        }
        // A negative limit becomes 1000, so -1 gives 1000 while 0 is kept.
        return value < 0 ? 1000 : value;
    }

    public int getTypeLoadCount(String adType) {
        int value = 3;
        if ("re".equals(adType)) {
            value = CloudConfig.getInt("RG6sw4e", 3);
        } else if ("in".equals(adType)) {
            value = CloudConfig.getInt("5PA7S5S", 3);
        }
        return value < 0 ? 3 : value;
    }

    public long getTypeIntervalMillis(String adType) {
        long value = 0;
        if ("re".equals(adType)) {
            value = CloudConfig.getLong("gaxqr7G", 0L);
        } else if ("in".equals(adType)) {
            value = CloudConfig.getLong("3qIUgS", 0L);
        }
        // Negatives are clamped to 0 before the seconds become milliseconds, so 30 gives 30000.
        return (value < 0 ? 0 : value) * 1000L;
    }

    public long getTypeExpireMillis(String adType) {
        long value = 180L;
        if ("re".equals(adType)) {
            value = CloudConfig.getLong("EHqnCic", 180L);
        } else if ("in".equals(adType)) {
            value = CloudConfig.getLong("nDub3k", 180L);
        }
        // A negative expiry becomes 180 seconds, that is 180000 ms, which is also what an unknown
        // type gets.
        return (value < 0 ? 180 : value) * 1000L;
    }

    public String getInterstitialUnitId() {
        String fallback = AppUtils.getMetaDataString(AppGlobals.context, "mopub.interstitial.unit.id");
        return CloudConfig.getString("ugR9cA", fallback);
    }

    public String getRewardUnitId() {
        String fallback = AppUtils.getMetaDataString(AppGlobals.context, "mopub.reward.unit.id");
        return CloudConfig.getString("vactPJ0", fallback);
    }

    public long getCacheExpireMillis() {
        // The configured seconds times 1000, so 15 gives 15000.
        return CloudConfig.getLong("UarOvMm", 15L) * 1000;
    }

    public String getRewardSourceTag() {
        return CloudConfig.getString("DG2bB7H", "");
    }

    public String getInterstitialSourceTag() {
        return CloudConfig.getString("t4E93b", "");
    }

    public String getBannerSourceTag() {
        return CloudConfig.getString("gHGKKfq", "");
    }

    /**
     * The configured value is in seconds; returned in milliseconds.
     */
    public long getShowIntervalMillis() {
        long value = CloudConfig.getLong("WGu8ieQ", 0L);
        return (value < 0 ? 0 : value) * 1000;
    }

    public int getNetworkCheck() {
        int value = CloudConfig.getInt("iyPmSv", 0);
        // Negative values become 0.
        return value < 0 ? 0 : value;
    }

    public int getStandbyPreloadCount() {
        int value = CloudConfig.getInt("pPnnXfw", 3);
        return value < 0 ? 3 : value;
    }

    public int getMaxCacheCount() {
        // StandbyInterstitialManager.refill uses this as the queue's target size.
        return CloudConfig.getInt("napoxVe", 3);
    }

    /**
     * @return 间隔时间，毫秒
     */
    public long getDelayMillis() {
        // Same seconds-to-milliseconds rule as getShowIntervalMillis.
        long value = CloudConfig.getLong("lGKir7E", 0L);
        return (value < 0 ? 0 : value) * 1000;
    }
}
