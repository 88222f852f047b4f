/*
 * Supplies fixed endpoint addresses to the UrlConfig base class, one each for user info, dynamic
 * device data and stable device data.
 */
package com.sylatec.library;

import org.odin.UrlConfig;

public class OdinUrlConfig extends UrlConfig {

    @Override
    public String getUserInfoUrl() {
        return "https://analytics-suser.sdk.example/v4/u/w";
    }

    @Override
    public String getDeviceDynamicUrl() {
        return "https://analytics-suser.sdk.example/v4/dd/w";
    }

    @Override
    public String getDeviceStableUrl() {
        return "https://analytics-suser.sdk.example/v4/ds/w";
    }
}
