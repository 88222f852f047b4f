package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The country of the mobile network's MCC (mobile country code), as the platform maps it; else of
 * the SIM's; "" without either.
 */
public final class MccUtils {
    private MccUtils() {
    }

    public static String getMccCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String country = tm.getNetworkCountryIso();
        // An empty network country falls back to the SIM's country.
        if (TextUtils.isEmpty(country)) {
            country = tm.getSimCountryIso();
        }
        // Upper-cased with Locale.US so the result does not change under locales such as Turkish.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
