/*
 * Reads the app's manifest meta-data Bundle, fetched from PackageManager on each call. When the
 * lookup fails or there is no meta-data, the int getter returns 0 and the string getter returns
 * null.
 */
package org.galvalor.stark.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the manifest's application meta-data; a missing key gives 0 or null.
 */
public class AppUtils {

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getMetaDataInt(Context context, String key) {
        Bundle data = metaData(context);
        return data != null ? data.getInt(key) : 0;
    }

    public static String getMetaDataString(Context context, String key) {
        Bundle data = metaData(context);
        // Uses get rather than getString, so numeric or boolean values also come back in string
        // form; for example, an int 5 gives "5".
        Object value = data != null ? data.get(key) : null;
        return value != null ? String.valueOf(value) : null;
    }
}
