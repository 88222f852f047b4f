package unnamed;

/**
 * The advertising id and its limit-ad-tracking flag sent with the strategy request; no
 * advertising id service reads them here, so they stay unset.
 */
public class AdSettings {
    /**
     * Plain statics with no lock. They stay null and false unless something assigns them.
     */
    public static String advertisingId;
    public static boolean isLimitAdTracking;
}
