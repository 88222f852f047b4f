/*
 * Returns the country code that MccUtils derives from the application context.
 */
package com.sylatec.library;

import unnamed.AppInfo;
import unnamed.MccUtils;

public class SylatecUtils {

    public static String getMccCountryCode() {
        return MccUtils.getMccCountryCode(AppInfo.getContext());
    }
}
