/*
 * Runs the host-side flow step by step and idles the main looper between steps, because the SDK's
 * callbacks and the ad listeners run on it. waitFor mixes looper idling with real sleeps so that
 * work posted from background threads can finish. Each step's outcome goes to standard output
 * through print.
 */
package com.sylatec.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.ads.UnityAds;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.galvalor.stark.game.ads.listener.GameBannerEventAdListener;
import org.galvalor.stark.game.ads.listener.GameRewardAdListener;
import org.galvalor.stark.game.openapi.BannerAd;
import org.galvalor.stark.game.openapi.RewardVideoAd;
import org.galvalor.stark.game.openapi.StarkGameAdSDK;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK in its host, run by the README's start command (not by `mvn test`): the stand-in server
 * holds the game's cloud settings and a file, the provider starts the SDK, an Activity stands for
 * the game, which logs an event, shows a reward ad and a banner and reads the file. It prints what
 * came back and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static void print(String line) {
        System.out.println("[host] " + line);
    }

    private static boolean waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 50 ms, about 10 seconds, and the final call reports whether the
        // condition held, not why the loop stopped.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.call();
    }

    @Test
    public void run() throws Exception {
        Host.start();
        print("SDK started through its provider; ads SDK initialised: " + StarkGameAdSDK.isInitialized());

        Map<String, String> settings = new HashMap<>();
        settings.put("p2q1ra", "3001");
        settings.put("DG2bB7H", "unr:rewardedVideo");
        settings.put("gHGKKfq", "abn:banner-1");
        Host.cloud.attributes.put("g_trade_game_app_v1", settings);
        Host.cloud.files.put("welcome.txt", "Welcome back, player-1!");
        // The Unity placement name is the same as the one in the reward entry of the settings,
        // "rewardedVideo".
        UnityAds.setPlacements("rewardedVideo");
        RewardVideoAd.setAdListener(new GameRewardAdListener() {
            @Override public void onAdImpressed() {
                print("reward ad shown");
            }

            @Override public void onAdClosed() {
                print("reward ad closed");
            }

            @Override public void onAdClicked() {
            }

            @Override public void onRewarded() {
                print("reward granted");
            }
        });
        BannerAd.setAdListener(new GameBannerEventAdListener() {
            @Override public void onAdClicked() {
            }

            @Override public void onAdImpressed() {
                print("banner shown");
            }
        });

        // Building the Activity and then idling five seconds of simulated time lets delayed
        // start-up work posted to the main looper run.
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Waits until the cloud file reads as non-empty, at most about 10 seconds.
        waitFor(() -> !SylaTecSDK.getCloudFileContent("welcome.txt").isEmpty());

        SylaTecSDK.logLogin("player-1", "12");
        // Searches the uploaded batches for an event whose account_id_s is the player just logged
        // in, and null is printed as none.
        JSONObject batch = Host.batchWith(84048245, "account_id_s", "player-1");
        print("event received by the server: " + (batch != null ? batch.getJSONObject("found") : "none"));

        RewardVideoAd.loadAd();
        print("reward ad ready: " + waitFor(RewardVideoAd::isAdReady));
        RewardVideoAd.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The shown ad is closed through UnityAds, and the looper is idled again so that callbacks
        // posted to it run before the banner step.
        UnityAds.closeShowing(true);
        shadowOf(Looper.getMainLooper()).idle();

        BannerAd.loadAd();
        print("banner ready: " + waitFor(BannerAd::isAdReady));
        BannerAd.showAd("b");
        shadowOf(Looper.getMainLooper()).idle();

        print("cloud file welcome.txt: " + SylaTecSDK.getCloudFileContent("welcome.txt"));
    }
}
