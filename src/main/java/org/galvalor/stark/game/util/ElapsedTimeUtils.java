package org.galvalor.stark.game.util;

/**
 * Durations between two SystemClock.elapsedRealtime stamps.
 */
public class ElapsedTimeUtils {

    public static long getDuration(long start, long end) {
        // Both stamps must come from the same clock. A start later than end gives a negative
        // duration.
        return end - start;
    }
}
