package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Regions by country code (ISO 3166 alpha-2, any case).
 */
public final class RegionUtils {
    /**
     * The countries where the GDPR applies: the EU, the rest of the EEA, and the UK and
     * Switzerland, which keep equivalent rules.
     */
    private static final Set<String> EUROPE = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "CH"));

    private RegionUtils() {
    }

    public static boolean isEuropeanCountry(String countryCode) {
        // Trimmed and upper-cased with Locale.US, so " gb " matches, but "UK" does not. Null gives
        // false.
        return countryCode != null && EUROPE.contains(countryCode.trim().toUpperCase(Locale.US));
    }
}
