// Stand-in for the MoPub SDK: the start-up configuration, built from any of the app's ad unit ids.
package com.mopub.common;

public class SdkConfiguration {

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
