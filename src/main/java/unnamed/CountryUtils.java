/*
 * Builds a country code by falling back from telephony data to the default locale.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country: the SIM's, else the mobile network's, else the locale's; upper case.
 */
public class CountryUtils {

    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // A missing telephony service skips straight to the locale; an empty or null SIM value
        // tries the network next.
        if (TextUtils.isEmpty(country) && tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps upper-casing independent of the device language; if the locale has no
        // country either, the result is an empty string.
        return country.toUpperCase(Locale.US);
    }
}
