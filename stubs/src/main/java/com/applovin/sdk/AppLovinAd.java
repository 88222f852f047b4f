// Stand-in for the AppLovin SDK's AppLovinAd: a loaded ad, handed to the load, display and click listeners.
package com.applovin.sdk;

public interface AppLovinAd {
}
