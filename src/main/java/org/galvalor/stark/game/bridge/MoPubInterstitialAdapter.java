/*
 * Adapts a MoPub interstitial to InterstitialAdBase, with SDK startup shared through the
 * MoPubInitializer singleton. onActivityCreated registers this adapter as an observer and starts
 * or reuses initialisation with the unit id from GameAdSettings. loadAd sets loadRequested and
 * loads at once only when GlobalFlags.sdkInitialized is set and no load is running; otherwise
 * update replays it when the initializer notifies. Each load builds a new MoPubInterstitial with
 * its own listener, which clears loading, forwards events to the game on the main thread and logs
 * them, and after a dismissal loads the next ad if the activity is still alive.
 */
package org.galvalor.stark.game.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.Observable;
import java.util.Observer;

import org.galvalor.stark.game.ads.listener.AdLoadListener;
import org.galvalor.stark.game.ads.listener.GameInterstitialAdListener;
import org.galvalor.stark.game.ads.settings.GameAdSettings;
import org.galvalor.stark.game.base.InterstitialAdBase;
import org.galvalor.stark.game.context.AppGlobals;
import org.galvalor.stark.game.context.GlobalFlags;
import org.galvalor.stark.game.analytics.AdEventTracker;
import org.galvalor.stark.game.util.ElapsedTimeUtils;
import org.galvalor.stark.openapi.ConsentProvider;

public class MoPubInterstitialAdapter extends InterstitialAdBase implements Observer {

    /**
     * Replaced by every doLoad. show and isAdLoaded look only at the latest one.
     */
    private MoPubInterstitial interstitial;
    private Handler handler;
    private AdLoadListener loadListener;
    private GameInterstitialAdListener listener;

    private String placementId;
    private boolean loadRequested;
    /**
     * True from the request until the loaded or failed callback. It keeps loadAd from starting a
     * second request meanwhile.
     */
    private boolean loading;

    /**
     * elapsedRealtime stamps in milliseconds, used only to give the tracker a load duration.
     */
    private long requestTime;
    private long loadedTime;
    private long failedTime;

    public MoPubInterstitialAdapter() {
        // Main-looper handler, so game listeners are always called on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setAdListener(GameInterstitialAdListener gameInterstitialAdListener) {
        listener = gameInterstitialAdListener;
    }

    @Override
    public void setLoadListener(AdLoadListener adLoadListener) {
        loadListener = adLoadListener;
    }

    @Override
    public void init(Context context) {
        // Registering happens on every init call. Observable ignores a second add of the same
        // object, so repeated onActivityCreated calls do not produce duplicate notifications.
        MoPubInitializer.getInstance().registerObserver(this);
    }

    @Override
    public void prepare(final Activity activity) {
        // The unit id comes from config at prepare time and is reused by every later load.
        placementId = GameAdSettings.getInstance().getInterstitialUnitId();
        // The initializer either notifies at once if MoPub is already running or starts it with
        // this unit id. With a null activity or empty id it does nothing and update is never
        // called.
        MoPubInitializer.getInstance().initialize(activity, placementId);
    }

    @Override
    public void loadAd(Activity activity) {
        // loadRequested records that a load was wanted, so update can replay it after the SDK
        // initialises. It is never cleared, so every later notification reloads.
        loadRequested = true;
        // Without the sdkInitialized check the load would run before MoPub is ready, so it waits
        // for update. Without the loading check, a second doLoad would replace interstitial while
        // the first request is in flight.
        if (!loading && GlobalFlags.sdkInitialized) {
            doLoad(activity);
        }
    }

    /**
     * Brings MoPub's consent state in line with ConsentProvider before each load, calling grant or
     * revoke only when the two differ. For example, if MoPub can collect (true) but consent is off
     * (false), revokeConsent is called; if both are true, nothing happens.
     */
    private void syncConsent() {
        PersonalInfoManager manager = MoPub.getPersonalInformationManager();
        boolean canCollectPersonalInformation = manager.canCollectPersonalInformation();
        boolean consent = ConsentProvider.isConsentEnabled();
        if (canCollectPersonalInformation != consent) {
            if (consent) {
                manager.grantConsent();
            } else {
                manager.revokeConsent();
            }
        }
    }

    private void doLoad(final Activity activity) {
        // A null activity fails straight away through the load listener on the caller's thread. No
        // request is made, and loading stays false.
        if (activity == null) {
            if (loadListener != null) {
                loadListener.onAdFail("Activity null");
            }
            return;
        }
        syncConsent();

        // A fresh interstitial is created for each load with the unit id saved by prepare.
        interstitial = new MoPubInterstitial(activity, placementId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                // loading is cleared on the SDK callback before the post, so a loadAd made from
                // the game's success handler is not blocked.
                loading = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdLoadSuccess();
                        }
                    }
                });
                // The duration runs from the request stamp taken after load() to this callback.
                loadedTime = SystemClock.elapsedRealtime();
                AdEventTracker.logResponseStatus("source_moPub_sdk", "type_interstitial", "ad_success", "200", ElapsedTimeUtils.getDuration(requestTime, loadedTime));
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, final MoPubErrorCode errorCode) {
                loading = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onAdFail(errorCode.toString());
                        }
                    }
                });
                if (errorCode != null) {
                    failedTime = SystemClock.elapsedRealtime();
                    AdEventTracker.logResponseStatus("source_moPub_sdk", "type_interstitial", "ad_failed", errorCode.toString(), ElapsedTimeUtils.getDuration(requestTime, failedTime));
                }
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdImpressed();
                        }
                    }
                });
                AdEventTracker.logStatus("source_moPub_sdk", "type_interstitial", "ad_show");
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                });
                AdEventTracker.logStatus("source_moPub_sdk", "type_interstitial", "ad_click");
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });
                AdEventTracker.logStatus("source_moPub_sdk", "type_interstitial", "ad_close");
                // Loads the next interstitial right after a dismissal, using the activity captured
                // when this load began.
                reloadIfAlive(activity);
            }
        });
        interstitial.load();
        loading = true;
        AdEventTracker.logStatus("source_moPub_sdk", "type_interstitial", "ad_load");
        // requestTime is stamped after load() is issued, so durations start from this point.
        requestTime = SystemClock.elapsedRealtime();
    }

    private void reloadIfAlive(Activity activity) {
        // No reload once the activity is finishing, so a closing screen does not start a new
        // request.
        if (activity != null && !activity.isFinishing()) {
            loadAd(activity);
        }
    }

    @Override
    public boolean show() {
        // Shows only an ad that is ready. The method returns true even when nothing was shown.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
        }
        return true;
    }

    @Override
    public boolean isAdLoaded() {
        return interstitial != null && interstitial.isReady();
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Base handling runs first. Every activity creation then re-registers the observer and
        // re-runs initialisation with the latest unit id.
        super.onActivityCreated(activity);
        init(AppGlobals.context);
        prepare(activity);
    }

    // Called once the MoPub SDK has finished initializing; retries a load that was requested earlier.
    @Override
    public void update(Observable observable, Object object) {
        // The initializer passes the activity it was given as the notification argument.
        Activity activity = (Activity) object;
        if (activity != null && loadRequested) {
            loadAd(activity);
        }
    }
}
