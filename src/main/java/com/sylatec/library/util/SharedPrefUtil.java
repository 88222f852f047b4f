/*
 * Keeps one flag in the private "sylatec_sdk" preferences. isFirstEnterMainPage reads true until
 * enterMainPage stores the flag, and false from then on.
 */
package com.sylatec.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.AppInfo;

/**
 * Flags of the SDK kept in its SharedPreferences.
 */
public class SharedPrefUtil {
    private static final String KEY_MAIN_PAGE_ENTERED = "main_page_entered";

    private static SharedPreferences prefs() {
        return AppInfo.getContext().getSharedPreferences("sylatec_sdk", Context.MODE_PRIVATE);
    }

    public static boolean isFirstEnterMainPage() {
        return !prefs().getBoolean(KEY_MAIN_PAGE_ENTERED, false);
    }

    public static void enterMainPage() {
        prefs().edit().putBoolean(KEY_MAIN_PAGE_ENTERED, true).apply();
    }
}
