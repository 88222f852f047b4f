// Stand-in for the MoPub SDK: told when MoPub.initializeSdk completes.
package com.mopub.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
