/*
 * Robolectric test of AdFrequencyLimiter.scheduleRetry, timed on the main looper's clock. Four
 * cloud values go into the g_trade_game_app_v1 section before the limiter is built. Each retry is
 * then scheduled, and the clock is stepped to pin the exact second its Displayable runs. One
 * shared counter totals every display across all the calls.
 */
package org.galvalor.stark.game;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.galvalor.stark.game.ads.AdFrequencyLimiter;
import org.galvalor.stark.game.base.Displayable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import unnamed.CloudConfig;

@RunWith(RobolectricTestRunner.class)
public class AdFrequencyLimiterTest {
    /**
     * Counts display() calls from every scheduled retry; retryAfter compares it with a running
     * total, not a per-call count.
     */
    private int runs;

    private void retryAfter(AdFrequencyLimiter limiter, Context context, long seconds, int expectedRuns) {
        limiter.scheduleRetry(context, "re", new Displayable() {
            @Override
            public void display() {
                runs++;
            }
        });
        // One second short of the delay nothing new has run. The final second adds exactly one
        // run, which fixes the delay to the second.
        shadowOf(Looper.getMainLooper()).idleFor(seconds - 1, TimeUnit.SECONDS);
        assertEquals(expectedRuns - 1, runs);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(expectedRuns, runs);
    }

    // Retries wait the placement interval up to the placement limit, then the long interval, which
    // runs at most the daily limit within 24 h.
    @Test
    public void placementThenDailyLimits() {
        Context context = RuntimeEnvironment.getApplication();
        // The cloud is initialised and filled before the limiter object is created.
        CloudConfig.init(context);
        Map<String, String> values = new HashMap<>();
        values.put("gaxqr7G", "10");
        values.put("RG6sw4e", "2");
        values.put("EHqnCic", "60");
        values.put("jPLDI7N", "2");
        CloudConfig.put("g_trade_game_app_v1", values);
        AdFrequencyLimiter limiter = new AdFrequencyLimiter();

        // Trace with the values above: retries wait 10 s, 10 s, then 60 s, then 10 s and 10 s. The
        // sixth retry does not run within an hour, so runs stays at 5.
        retryAfter(limiter, context, 10, 1);
        retryAfter(limiter, context, 10, 2);
        retryAfter(limiter, context, 60, 3);
        retryAfter(limiter, context, 10, 4);
        retryAfter(limiter, context, 10, 5);
        limiter.scheduleRetry(context, "re", new Displayable() {
            @Override
            public void display() {
                runs++;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.HOURS);
        assertEquals(5, runs);
    }
}
