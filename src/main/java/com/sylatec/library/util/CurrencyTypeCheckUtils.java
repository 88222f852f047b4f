package com.sylatec.library.util;

import java.util.Currency;

/**
 * Checks currency codes against ISO 4217 (upper-case three-letter codes such as "USD").
 */
public class CurrencyTypeCheckUtils {

    public static boolean isValidCurrencyType(String currencyType) {
        // Currency.getInstance throws NullPointerException on null, which the catch below would
        // not handle.
        if (currencyType == null) {
            return false;
        }
        try {
            // Throws IllegalArgumentException for any code that is not a known ISO 4217 code.
            Currency.getInstance(currencyType);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
