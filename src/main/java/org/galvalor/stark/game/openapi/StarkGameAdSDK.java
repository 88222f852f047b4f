/*
 * Starts the ad SDK once per process. It stores the Application and its context in AppGlobals,
 * then starts AdLifecycleManager with them. A static flag makes repeat init calls do nothing, and
 * onDestory stops the manager only after a successful init. The consent methods pass straight
 * through to ConsentProvider.
 */
package org.galvalor.stark.game.openapi;

import android.app.Application;
import android.content.Context;

import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.manager.AdLifecycleManager;
import org.galvalor.stark.openapi.ConsentProvider;

/**
 * Stark game ad sdk helpers.
 *
 */
public class StarkGameAdSDK {

    private static final String TAG = "Stark.Game.StarkGameAdSDK";
    /**
     * Read by the other openapi classes as a compile-time constant for their own DEBUG fields.
     */
    public static final boolean DEBUG = false;
    private static boolean sInitialized = false;

    /**
     *  Initializes the SDK.
     *
     */
    public static void initADSDK(Application application) {
        if (application == null) {
            // Checked before any global is touched, so a null call leaves the SDK uninitialized.
            throw new NullPointerException("application  can not be null!!");
        }

        // Later calls are ignored, even with a different Application.
        if (!sInitialized) {
            AppGlobals.context = application.getApplicationContext();
            AppGlobals.application = application;
            AdLifecycleManager.getInstance(AppGlobals.context).start(application);
            // Set only after start returns, so if start throws, the flag stays false and the next
            // call tries again.
            sInitialized = true;
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void onDestory() {
        // Also requires AppGlobals.context, since getInstance is given that context.
        if (isInitialized() && AppGlobals.context != null) {
            AdLifecycleManager.getInstance(AppGlobals.context).stop();
        }
    }

    public static void setStarkConsentEnable(Context context, boolean consentStatus) {
        ConsentProvider.setConsent(context, consentStatus);
    }

    public static boolean isStarkConsentEnable() {
        return ConsentProvider.isConsentEnabled();
    }

}
