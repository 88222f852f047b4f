/*
 * Sets up the Stark ad SDK once per process and loads its network adapters for an activity.
 * initSdk builds an SdkConfig with a loader filter that allows everything, a fixed list of adapter
 * class names and a server config. The server config fetches its URLs from UrlConfig each time the
 * SDK asks for them. initSdk then starts the SDK and routes its analytics events to EventLogger.
 * registerAdapters is called separately for each activity, with its own list of adapter names.
 */
package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import org.galvalor.stark.admob.adapter.AdmobAdapterConfig;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.ads.settings.UrlConfig;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.openapi.AdLoaderFilter;
import org.galvalor.stark.openapi.AdType;
import org.galvalor.stark.openapi.SdkConfig;
import org.galvalor.stark.openapi.ServerConfig;
import org.galvalor.stark.openapi.StarkEventsReporter;
import org.galvalor.stark.openapi.StarkSdk;

import unnamed.DeviceIdUtils;

public class SdkInit {


    /**
     * Does nothing unless both AppGlobals.application and the given context are non-null. It also
     * does nothing once StarkSdk reports it is initialised, so repeated calls from each activity
     * return at once.
     */
    public static void initSdk(Context context) {
        Application application = AppGlobals.application;
        if (application != null && context != null) {
            if (StarkSdk.isInitialized()) {
                return;
            }
            // Copied from GameAdSettings into a static field of the AdMob adapter config before
            // the SDK starts. This code does not copy later changes to the setting.
            AdmobAdapterConfig.cacheExpireMillis = GameAdSettings.getInstance().getCacheExpireMillis();
            /**
             * 初始化sdk
             */
            SdkConfig.Builder builder = new SdkConfig.Builder()
                    .setAdLoaderFilter(new AdLoaderFilter() {
                        @Override
                        public boolean isAllowLoaderAd(String unitId, String adPositionId, AdType adType) {
                            // Every unit, position and type is allowed; filtering happens
                            // elsewhere through GameAdSettings.
                            return true;
                        }
                    });
            // Adapters are named as strings, so a renamed or removed adapter class is not caught
            // at compile time; each name must match its adapter class exactly.
            String[] adapters = {"org.galvalor.stark.admob.adapter.AdmobInterstitial",
                    "org.galvalor.stark.admob.adapter.AdmobRewardAd",
                    "org.galvalor.stark.facebook.adapter.FacebookInterstitial",
                    "org.galvalor.stark.facebook.adapter.FacebookReward",
                    "org.galvalor.stark.adcolony.adapter.AdColonyRewardAd",
                    "org.galvalor.stark.adcolony.adapter.AdColonyInterstitialAd",
                    "org.galvalor.stark.applovin.adapter.AppLovinRewardAd",
                    "org.galvalor.stark.applovin.adapter.AppLovinInterstitial",
                    "org.galvalor.stark.unity.adapter.UnityRewardAd", "org.galvalor.stark.unity.adapter.UnityInterstitial",
                    "org.galvalor.stark.vungle.adapter.VungleRewardAd",
                    "org.galvalor.stark.vungle.adapter.VungleInterstitial", "org.galvalor.stark.mopub.adapter.MopubReward",
                    "org.galvalor.stark.mopub.adapter.MopubInterstitial",
                    "org.galvalor.stark.ironsource.IronSourceRewardAd",
                    "org.galvalor.stark.ironsource.IronSourceInterstitial",
                    "org.galvalor.stark.facebook.adapter.FacebookLiteBanner",
                    "org.galvalor.stark.admob.adapter.AdmobBanner", "org.galvalor.stark.mopub.adapter.MoPubLiteBanner",
                    "org.galvalor.stark.applovin.adapter.AppLovinLiteBanner",
                    "org.galvalor.stark.chartboost.adapter.ChartBoostRewardAd",
                    "org.galvalor.stark.chartboost.adapter.ChartBoostInterstitial",
                    "org.galvalor.stark.inmobi.adapter.InMobiBanner", "org.galvalor.stark.inmobi.adapter.InMobiNative",
                    "org.galvalor.stark.inmobi.adapter.InMobiInterstitial",
                    "org.galvalor.stark.inmobi.adapter.InMobiReward",
                    "org.galvalor.stark.inneractive.adapter.InnerActiveLiteBanner",
                    "org.galvalor.stark.inneractive.adapter.InnerActiveReward",
                    "org.galvalor.stark.inneractive.adapter.InnerActiveInterstitial",
                    "org.galvalor.stark.display.adapter.DisplayInterstitial",
                    "org.galvalor.stark.athena.adapter.AthenaNative"};
            List<String> showNetworkList = Arrays.asList(adapters);
            builder.setAdapterNames(showNetworkList);

            // Each getter calls UrlConfig.getInstance(context) when the SDK asks, so the URLs are
            // looked up then rather than fixed at init time.
            ServerConfig.UrlProvider urlProvider = new ServerConfig.UrlProvider() {
                @Override
                public String getAdStrategyServerUrl() {
                    return UrlConfig.getInstance(context).getStrategyUrl();
                }

                @Override
                public String getAdOfferServerUrl() {
                    return UrlConfig.getInstance(context).getAtheneUrl();
                }
            };
            // The device id is read through the application context, and the reported version is
            // the fixed string "1.0".
            ServerConfig.Builder configBuilder = new ServerConfig.Builder()
                    .setDeviceId(DeviceIdUtils.getDeviceId(application.getApplicationContext()))
                    .setVersion("1.0")
                    .setUrlProvider(urlProvider);
            builder.setServerConfig(configBuilder.build());

            StarkSdk.init(application, builder.build(), application.getPackageName());

            // Both reporter methods go to EventLogger.logEvent. The flushing variant does no extra
            // flush here, and the Context argument is ignored.
            StarkEventsReporter.init(new StarkEventsReporter.IEventsReporter() {
                @Override
                public void logEvent(Context context, int type, Bundle params) {
                    EventLogger.logEvent(type, params);
                }

                @Override
                public void logEventThenFlush(Context context, int type, Bundle params) {
                    EventLogger.logEvent(type, params);
                }
            });
        }
    }


    /**
     * Does nothing for a null activity.
     */
    public static void registerAdapters(Activity activity) {
        if (activity != null) {
            // This list holds 21 of the 31 names given to initSdk. The Unity interstitial, the
            // four InMobi adapters, the three InnerActive adapters, DisplayInterstitial and
            // AthenaNative are not loaded here. Adding an adapter to one list does not add it to
            // the other.
            StarkSdk.loadAdapters(activity, new String[]{"org.galvalor.stark.admob.adapter.AdmobInterstitial",
                    "org.galvalor.stark.admob.adapter.AdmobRewardAd", "org.galvalor.stark.facebook.adapter.FacebookInterstitial",
                    "org.galvalor.stark.facebook.adapter.FacebookReward", "org.galvalor.stark.adcolony.adapter.AdColonyRewardAd",
                    "org.galvalor.stark.applovin.adapter.AppLovinRewardAd", "org.galvalor.stark.applovin.adapter.AppLovinInterstitial",
                    "org.galvalor.stark.unity.adapter.UnityRewardAd",
                    "org.galvalor.stark.vungle.adapter.VungleRewardAd",

                    "org.galvalor.stark.adcolony.adapter.AdColonyInterstitialAd",
                    "org.galvalor.stark.vungle.adapter.VungleInterstitial", "org.galvalor.stark.mopub.adapter.MopubReward", "org.galvalor.stark.mopub.adapter.MopubInterstitial",


                    "org.galvalor.stark.ironsource.IronSourceRewardAd", "org.galvalor.stark.ironsource.IronSourceInterstitial",
                    "org.galvalor.stark.facebook.adapter.FacebookLiteBanner", "org.galvalor.stark.admob.adapter.AdmobBanner",
                    "org.galvalor.stark.mopub.adapter.MoPubLiteBanner",
                    "org.galvalor.stark.applovin.adapter.AppLovinLiteBanner",
                    "org.galvalor.stark.chartboost.adapter.ChartBoostRewardAd", "org.galvalor.stark.chartboost.adapter.ChartBoostInterstitial"});
        }
    }

}
