/*
 * Long values kept in the private "stark" preferences of the context from ContextHolder. setLong
 * writes with apply, so getLong sees the value at once while the disk write finishes in the
 * background.
 */
package org.galvalor.stark.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.galvalor.stark.core.ContextHolder;

/**
 * The ads SDK's own preferences, in the application context's "stark" file.
 */
public class StarkSharedpref {

    private static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("stark", Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
