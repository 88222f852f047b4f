package unnamed;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The local time zone's offset from UTC now, in the unit asked for.
 */
public class TimeUtils {

    public static long getTimeZoneOffset(TimeUnit unit) {
        // Coarser units truncate: +5:30 (19,800,000 ms) in HOURS gives 5, not 6.
        return unit.convert(TimeZone.getDefault().getOffset(System.currentTimeMillis()), TimeUnit.MILLISECONDS);
    }
}
